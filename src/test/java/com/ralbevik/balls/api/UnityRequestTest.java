/*
 * Calls UnityRequest's static entry points as the game would, mostly after starting MainActivity
 * with consent stored. It checks the resulting toasts, finishing, preferences kept across
 * launches, vibration length and the messages logged under "Unity" for each callback. It reuses
 * MainActivityTest's launch and log helpers.
 */
package com.ralbevik.balls.api;

import static com.ralbevik.balls.activity.MainActivityTest.launch;
import static com.ralbevik.balls.activity.MainActivityTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import com.ralbevik.balls.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityRequestTest {

    /**
     * The first onBackPressed only shows a toast and leaves the activity running; an immediate
     * second call finishes it.
     */
    @Test
    public void secondQuitRequestWithinTwoSecondsFinishes() {
        MainActivity activity = launch(true);

        UnityRequest.onBackPressed();
        assertEquals("再按一下退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        UnityRequest.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    /**
     * Arguments are "key,value" strings, and values set in one launch are read back after a second
     * launch in the same test. setSP("nocomma") leaves that key unset, so getSP returns the
     * default "unset". getSP with no comma gives "null".
     */
    @Test
    public void savedValuesComeBackAcrossLaunches() {
        launch(true);
        UnityRequest.setSP("coins,42");
        UnityRequest.setSP("nocomma");

        launch(true);

        assertEquals("42", UnityRequest.getSP("coins,0"));
        assertEquals("7", UnityRequest.getSP("gems,7"));
        assertEquals("unset", UnityRequest.getSP("nocomma,unset"));
        assertEquals("null", UnityRequest.getSP("coins"));
    }

    /**
     * Vibrate takes milliseconds as a string; the shadow vibrator must record 300, and the
     * manifest must request the VIBRATE permission.
     */
    @Test
    public void vibrateRunsForTheGivenMilliseconds() throws Exception {
        MainActivity activity = launch(true);

        UnityRequest.Vibrate("300");

        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        String[] permissions = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(permissions).contains(Manifest.permission.VIBRATE));
    }

    /**
     * Each callback needs no launch. It sends its second argument to the game object named by its
     * first, calling the method named after the callback, and the log keeps the calls' order.
     */
    @Test
    public void callbacksReachTheNamedGameObject() {
        UnityRequest.TaskCallBack("Task", "3");
        UnityRequest.HBCallback("HB", "team");
        UnityRequest.MoneyCallback("Money", "1/9");
        UnityRequest.onTaskCallBack("Tasks", "sign");
        UnityRequest.onCompleteCallBack("Done", "ok");
        UnityRequest.onTXCallBack("TX", "fail");
        UnityRequest.onLevelClose("Level", "closed");

        assertEquals(Arrays.asList("Task.TaskCallBack(3)", "HB.HBCallback(team)", "Money.MoneyCallback(1/9)",
                "Tasks.onTaskCallBack(sign)", "Done.onCompleteCallBack(ok)", "TX.onTXCallBack(fail)",
                "Level.onLevelClose(closed)"), log("Unity"));
    }
}
