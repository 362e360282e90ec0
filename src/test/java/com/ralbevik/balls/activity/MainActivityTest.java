/*
 * Drives MainActivity under Robolectric and checks its launch flow, consent dialog, sign-in
 * handling, splash progress, anti-addiction notices, links and back key. It reads the results from
 * what the activity leaves behind: views, dialogs, toasts, started intents, shared preferences,
 * and the lines YSDKApi and UnityPlayer log under the tags "YSDK" and "Unity". Each test starts
 * the activity through launch. It then plays the service's part by calling the listeners the
 * activity stored in YSDKApi's static fields. UnityRequestTest reuses the static helpers launch
 * and log.
 */
package com.ralbevik.balls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevik.balls.R;
import com.ralbevik.balls.api.UnityRequest;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric gives each test a fresh application, preferences and log, but a static field of
     * MainActivity keeps whatever an earlier test in the same run set, so it is put back to false
     * before every test.
     */
    @Before
    public void noNoticeShowing() {
        MainActivity.mAntiAddictExecuteState = false;
    }

    /**
     * With consentStored true, agree=true is first written to the "cf" preferences file, so the
     * activity finds consent already given. setup then runs the activity to its resumed, visible
     * state. Preferences written in one test stay for a second launch in that same test.
     */
    public static MainActivity launch(boolean consentStored) {
        if (consentStored) {
            RuntimeEnvironment.getApplication().getSharedPreferences("cf", 0).edit().putBoolean("agree", true).apply();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Gives the messages ShadowLog captured under the tag, in the order they were logged.
     */
    public static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Takes the most recent dialog and fails unless it holds a description view, which tells the
     * consent dialog apart from other dialogs. If no dialog was ever shown, it throws
     * NullPointerException.
     */
    private static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.description));
        return dialog;
    }

    /**
     * Reads "agree" through getAll so that an absent key comes back as the string "null" instead
     * of a default, while a stored true gives "true".
     */
    private static String storedConsent() {
        return String.valueOf(RuntimeEnvironment.getApplication().getSharedPreferences("cf", 0).getAll().get("agree"));
    }

    /**
     * After the click, the main looper's queued tasks are run, so work the click posts to the main
     * thread has finished before the caller asserts.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a login result with the given flag and login type, in the form OnLoginNotify
     * receives.
     */
    private static UserLoginRet loginRet(int flag, int loginType) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.loginType = loginType;
        return ret;
    }

    /**
     * On a first launch with no stored consent, the splash shows and permissions are requested
     * with code 1 for the three listed permissions in that order. The consent dialog is showing,
     * its description has exactly two clickable spans over the two bracketed titles, and no guest
     * login has happened yet.
     */
    @Test
    public void firstLaunchShowsSplashRequestsPermissionsAndAsksForConsent() {
        MainActivity activity = launch(false);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_view).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        Dialog dialog = consentDialog();
        assertTrue(dialog.isShowing());
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.description)).getText();
        // Maps each ClickableSpan to the text it covers, in the order getSpans returns them.
        List<String> linked = Arrays.stream(text.getSpans(0, text.length(), ClickableSpan.class))
                .map(span -> text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("《服务条款》", "《隐私政策》"), linked);
        assertFalse(log("YSDK").contains("login Guest"));
    }

    /**
     * Clicking agree must close the dialog and store "true". It must then run init, the guest
     * login and the anti-addiction start in that order, leaving the game view as the one child of
     * unity_layout.
     */
    @Test
    public void agreeingSavesConsentAndLogsIn() {
        MainActivity activity = launch(false);
        Dialog dialog = consentDialog();

        dialog.findViewById(R.id.agree_btn).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("true", storedConsent());
        assertEquals(Arrays.asList("init debug:false", "login Guest", "setAntiAddictGameStart"), log("YSDK"));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.unity_layout)).getChildCount());
    }

    /**
     * Declining finishes the activity without storing consent or calling YSDKApi. The second
     * launch in the same test shows the dialog again, proving nothing was kept.
     */
    @Test
    public void decliningFinishesAndAsksAgainNextLaunch() {
        MainActivity activity = launch(false);

        consentDialog().findViewById(R.id.not_used_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("null", storedConsent());
        assertTrue(log("YSDK").isEmpty());
        launch(false);
        assertTrue(consentDialog().isShowing());
    }

    /**
     * With consent stored, launch shows no dialog at all, still makes the same three YSDK calls,
     * and keeps the splash visible over the attached game view.
     */
    @Test
    public void laterLaunchLogsInAtOnceAndAttachesTheGame() {
        MainActivity activity = launch(true);

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("init debug:false", "login Guest", "setAntiAddictGameStart"), log("YSDK"));
        ViewGroup unityLayout = activity.findViewById(R.id.unity_layout);
        assertEquals(1, unityLayout.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_view).getVisibility());
    }

    @Test
    public void loginTypeTwoSkipsTheAntiAddictionStart() {
        launch(true);
        // Drops the lines launch already logged, so only output caused by the notification below
        // is checked.
        ShadowLog.reset();

        // A success flag of 0 with login type 2 must not lead to setAntiAddictGameStart.
        YSDKApi.userListener.OnLoginNotify(loginRet(0, 2));

        assertFalse(log("YSDK").contains("setAntiAddictGameStart"));
    }

    /**
     * Flag 1001 maps to a message that appears both as a toast and as an AlertDialog's message.
     * The dialog's negative button finishes the activity.
     */
    @Test
    public void listedLoginErrorToastsAndItsDialogFinishes() {
        MainActivity activity = launch(true);

        YSDKApi.userListener.OnLoginNotify(loginRet(1001, 0));

        assertEquals("用户取消授权，请重试", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("用户取消授权，请重试", shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * Flag 3101 only toasts. Flag 9999 must add nothing, so the toast count stays at one, and
     * neither flag opens a dialog or finishes the activity.
     */
    @Test
    public void realNameFlagsOnlyToastAndUnlistedFlagsDoNothing() {
        MainActivity activity = launch(true);

        YSDKApi.userListener.OnLoginNotify(loginRet(3101, 0));
        assertEquals("您的账号没有进行实名认证，请实名认证后重试", ShadowToast.getTextOfLatestToast());
        YSDKApi.userListener.OnLoginNotify(loginRet(9999, 0));

        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void progressHoldsAt95UntilTheGameOpensThenTheSplashGoes() {
        MainActivity activity = launch(true);
        View bar = activity.findViewById(R.id.progress_1);

        // idleFor advances the main looper's clock and runs every task due in that span, so
        // delayed progress steps fire without real waiting. After seven seconds the bar's width is
        // 12 dp converted to pixels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(MainActivity.dipToPx(activity, 12), bar.getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_view).getVisibility());

        UnityRequest.openGame();
        // The splash is still visible right after openGame, so hiding it is queued for later
        // rather than done inside the call.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_view).getVisibility());
        assertTrue(log("Unity").contains("GameManager.OnStartADCloseEvent(true)"));
    }

    /**
     * Builds a notice with the given type and modal. Its ret stays 0 unless a test sets it.
     */
    private static AntiAddictRet notice(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.ruleFamily = "xg_guset";
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏提示";
        ret.content = "今日游戏时间已用完";
        return ret;
    }

    /**
     * Counts the reportAntiAddictExecute lines under "YSDK", one per report.
     */
    private static long reports() {
        return log("YSDK").stream().filter(msg -> msg.startsWith("reportAntiAddictExecute")).count();
    }

    /**
     * A login notice of type 1 opens a non-cancelable dialog with the notice's title and content.
     * A second notice while that dialog shows adds no dialog and no report. With modal 0, the
     * positive button leaves the process alive, and a later notice is reported again, making two
     * reports.
     */
    @Test
    public void antiAddictionNoticeShowsOneFixedDialogAndIsReported() {
        launch(true);

        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(1, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(2, 0));

        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("健康游戏提示", shadowOf(dialog).getTitle().toString());
        assertEquals("今日游戏时间已用完", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(1, reports());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(2, 0));
        assertEquals(2, reports());
    }

    @Test
    public void modalNoticeEndsTheProcessAndOtherNoticesAreIgnored() {
        launch(true);
        AntiAddictRet failed = notice(1, 0);
        failed.ret = 1;

        // Neither a notice with ret 1 nor one of type 3 opens a dialog.
        YSDKApi.antiAddictListener.onLoginLimitNotify(failed);
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(3, 0));
        assertNull(ShadowDialog.getLatestDialog());

        // A time notice with modal 1 opens a dialog whose positive button must kill the process,
        // which ShadowProcess records instead of ending the test run.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(1, 1));
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void closingTheRegistrationWindowLogsInAgainAndKeepsOneGameView() {
        MainActivity activity = launch(true);
        ShadowLog.reset();

        // Closing the registration window must log in again and restart anti-addiction, yet
        // unity_layout must still hold exactly one child, so the game view is not added a second
        // time.
        YSDKApi.antiRegisterWindowCloseListener.onWindowClose();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("login Guest", "setAntiAddictGameStart"), log("YSDK"));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.unity_layout)).getChildCount());
    }

    /**
     * The views p and u open the addresses in strings pp and tos. The first and second spans open
     * tos and pp. Each must arrive as an ACTION_VIEW intent carrying that address.
     */
    @Test
    public void documentLinksOpenTheirAddresses() {
        MainActivity activity = launch(false);
        String pp = activity.getString(R.string.pp);
        String tos = activity.getString(R.string.tos);
        TextView description = consentDialog().findViewById(R.id.description);
        Spanned text = (Spanned) description.getText();
        ClickableSpan[] titles = text.getSpans(0, text.length(), ClickableSpan.class);

        activity.findViewById(R.id.p).performClick();
        assertView(activity, pp);
        activity.findViewById(R.id.u).performClick();
        assertView(activity, tos);
        titles[0].onClick(description);
        assertView(activity, tos);
        titles[1].onClick(description);
        assertView(activity, pp);
    }

    /**
     * Takes the next started intent off Robolectric's queue, so each call consumes one. If nothing
     * was started, the intent is null and the assertion fails with NullPointerException.
     */
    private static void assertView(MainActivity activity, String address) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    /**
     * The back key's down and up reach the game as a single onBackPressed message, and the
     * activity does not finish.
     */
    @Test
    public void backKeyGoesToTheGameAndTheActivityStays() {
        MainActivity activity = launch(true);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList("GameManager.onBackPressed(onBackPressed)"), log("Unity"));
    }
}
