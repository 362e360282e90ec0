/*
 * Static methods that Unity game code can call, plus methods that push strings back into the Unity
 * scene through UnitySendMessage. All state is static: init stores the activity used for
 * vibration, toasts, finishing and preferences, so init must run before those methods. Many entry
 * points only log, and some return fixed strings. Each callback method sends its string to the
 * GameObject named by its type argument.
 */
package com.ralbevik.balls.api;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.ralbevik.balls.activity.MainActivity;
import com.ralbevik.balls.manager.SharedPreferencesUtil;
import com.ralbevik.balls.thread.ThreadPool;
import com.ralbevik.balls.utils.LOG;
import com.unity3d.player.UnityPlayer;

public class UnityRequest {

    private static final String TAG = UnityRequest.class.getSimpleName();
    /**
     * Set only by init. Vibrate, onBackPressed, openGame, getSP and setSP dereference it, so
     * calling them before init throws NullPointerException.
     */
    private  static MainActivity mActivity;
    /**
     * Holds the last type passed to initVideo or showVideo; each call overwrites it.
     */
    private static String TYPE;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always show the toast.
     */
    private static long exitTime = 0;

    public static void init(MainActivity a) {
        mActivity = a;
    }

    /**
     * time must be a decimal integer string, or Integer.valueOf throws NumberFormatException. The
     * value is the vibration length in milliseconds, so "150" vibrates for 150 ms.
     */
    public static void Vibrate(String time){
        Log.d(TAG,"Vibrate:"+ Integer.valueOf(time));
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(Integer.valueOf(time));
    }


    public static String isCarpPlayable(){
        Log.d(TAG,"isCarpPlayable");
        return "suss";
    }

    public static void UnityBackPressed(String str) {
        Log.d(TAG, "onBackPressed:"+str);
        // Passes str unchanged to the onBackPressed method of the GameObject named "GameManager".
        UnityPlayer.UnitySendMessage("GameManager", "onBackPressed", str);
    }


    public static void onBackPressed() {
        Log.d(TAG, "Unity onBackPressed");
        // A press counts as an exit only within 2000 ms of the last toast. Example: a press at
        // 10000 shows the toast and stores 10000; a press at 11500 (1500 later) finishes; a press
        // at 12500 would show the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis();
            Toast.makeText(mActivity, "再按一下退出游戏", Toast.LENGTH_SHORT).show();
        } else {
            mActivity.finish();
        }
    }

    public static void openGame(){
        Log.d(TAG, "openGame");
        // hideView is not called directly; it is wrapped in a Runnable and handed to
        // ThreadPool.runOnUi.
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                mActivity.hideView();
            }
        });
    }

    public static String getSP(String key) {
        Log.d(TAG, "getSP----------" + key);
        // Expects "key,value", with the first two comma parts passed to getParam and any further
        // parts ignored; "score,0" passes "score" and "0".
        String[] ss = key.split(",");
        if (ss.length >= 2) {
            return (String) SharedPreferencesUtil.getParam(mActivity, ss[0], ss[1]);
        }
        // This is the four-letter text "null", not a null reference.
        return "null";
    }

    public static void setSP(String key) {
        Log.d(TAG, "setSP----------" + key);
        // Uses the same comma format as getSP; with fewer than two parts nothing is written and no
        // error is raised.
        String[] ss = key.split(",");
        if (ss.length >= 2) {
            SharedPreferencesUtil.setParam(mActivity, ss[0], ss[1]);
        }
    }
    public static void onSplashViewGone(){
        Log.d(TAG,"onSplashViewGone----------");
        // Always sends "true" to GameManager's OnStartADCloseEvent.
        UnityPlayer.UnitySendMessage("GameManager", "OnStartADCloseEvent", "true");
    }

    public static String getUid(){
        Log.d(TAG,"getUid----------");
        return "";
    }

    public static String getMoney(){
        Log.d(TAG, "getMoney----------");
        return "1";
    }

    public static void setTaskCompleteListener(String type){
        Log.d(TAG, "setTaskCompleteListener----------type:"+type);
    }

    public static void TaskCallBack(String type,String level){
        Log.d(TAG, "TaskCallBack----------type:"+type+",name:"+level);
        // level goes to the TaskCallBack method of the GameObject named type.
        UnityPlayer.UnitySendMessage(type, "TaskCallBack", level);
    }

    public static void levelUp(String level){
        Log.d(TAG, "levelUp----------level:"+level);
    }

    public static void setMoneyChangedListener(String type){
        Log.d(TAG, "setMoneyChangedListener----------type:"+type);
    }

    public static void HBCallback(String type, String teamID){
        Log.d(TAG, "HBCallback----------type:"+type);
        UnityPlayer.UnitySendMessage(type, "HBCallback", teamID);
    }


    public static void MoneyCallback(String type,String cur2total){
        Log.d(TAG, "MoneyCallback----------type:"+type+",cur2total:"+cur2total);
        // cur2total is forwarded as-is, with no parsing on this side.
        UnityPlayer.UnitySendMessage(type, "MoneyCallback", cur2total);
    }

    public static void startHB(){
        Log.d(TAG, "startHB");
    }

    public static void startBigHB(String str){
        Log.d(TAG, "startBigHB----type:"+str);
    }

    public static void startHBVideo(String str){
        Log.d(TAG, "startHBVideo       b:"+str);
    }

  public static void completeVideo(){  Log.d(TAG, "completeVideo");}

    public static void startTX(){
        Log.d(TAG, "startTX");
    }

    public static void showRating(String level){
        Log.d(TAG, "showRating");
    }

    public static void levelStart(String level){
        Log.d(TAG, "levelStart----------" + level);
    }

    public static void levelComplete(String level) {
        Log.d(TAG, "levelComplete----------" + level);
        String[] key = level.split(",");
    }

    public static void customerEvent(String level) {
        Log.d(TAG, "customerEvent----------" + level);
        String[] key = level.split(",");
    }

    private static boolean hasCompleted = false;
    public static void initVideo(String type) {
        Log.d(TAG, "Video initVideo");
        TYPE = type;
    }

    /**
     * Clears hasCompleted and records type, whereas initVideo only records type.
     */
    public static void showVideo(String type) {
        Log.d(TAG, "showVideo   type:"+type);
        hasCompleted = false;
        TYPE = type;
    }
   public static void closeEvent(){ Log.d(TAG, "closeEvent");}

    public static void initWithShowVideo(String type){
        Log.d(TAG, "initWithShowVideo   type:"+type);
        hasCompleted = false;
    }
    /**
     * Sends status to the VideoCallback method of the GameObject named type.
     */
    private static void VideoCallback(String type,String status){
        Log.d(TAG, "VideoCallback:type-"+type+",status:"+status);
        UnityPlayer.UnitySendMessage(type, "VideoCallback", status);
    }
    public static void loadCardAd(){
        LOG.D(TAG, "initCardAd");
    }

    public static void showCardAd(){
        LOG.D(TAG, "showCardAd");
    }

    public  static  void getHB(){
        Log.d(TAG, "getHB");
    }

    public static void showHbNativeAd(String str){
        Log.d(TAG, "showHbNativeAd");
    }

    public static void closeHbNativeAd(){
        Log.d(TAG, "closeHbNativeAd");
    }

    /**
     * Always returns the string "false".
     */
    public static String isHbAvailable() {
        Log.d(TAG, "isHbAvailable");
        return "false";
    }

    public static void getTaskState(String type) {
        LOG.D(TAG, "getTaskState------type:" + type);
    }

    public static void onTaskCallBack(String type, String str) {
        LOG.D(TAG, "onTaskCallBack-----type:" + type + ",  task:" + str);
        // Sends str to onTaskCallBack on the GameObject named type.
        UnityPlayer.UnitySendMessage(type, "onTaskCallBack", str);
    }

    public static void completeSignIn(String str) {
        LOG.D(TAG, "completeSignIn-----type:" + str);
    }

    public static void onCompleteCallBack(String type, String str) {
        LOG.D(TAG, "onCompleteCallBack----type:" + type + ",   status:" + str);
        UnityPlayer.UnitySendMessage(type, "onCompleteCallBack", str);
    }

    public static void wxtx(String str) {
        LOG.D(TAG, "wxtx-------type:" + str);
    }

    public static void onTXCallBack(String type, String result) {
        LOG.D(TAG, "onTXCallBack----type:" + type + ",   status:" + result);
        // result reaches the onTXCallBack method of the GameObject named type unchanged.
        UnityPlayer.UnitySendMessage(type, "onTXCallBack", result);
    }

    public static void setLevelUpCloseListener(String type) {
        LOG.D(TAG, "setLevelUpCloseListener---------type:" + type);
    }

    public static void onLevelClose(String type, String status) {
        LOG.D(TAG, "onLevelClose----type:" + type + ",   status:" + status);
        // Sends status to onLevelClose on the GameObject named type.
        UnityPlayer.UnitySendMessage(type, "onLevelClose", status);
    }
}
