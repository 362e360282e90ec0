/*
 * Hosts the Unity player inside a layout that starts out covered by a splash view with a shrinking
 * progress bar. On launch it asks for location and storage permissions. It then gates YSDK setup
 * behind a privacy consent stored in preferences: a refusal closes the activity, and an acceptance
 * initialises YSDK and starts a guest login. A successful login starts the first progress phase
 * and attaches the Unity view. A call to hideView runs a short final phase whose end hides the
 * splash and notifies UnityRequest. Login errors and anti-addiction notices become toasts and
 * dialogs, and the anti-addiction dialog can end the process.
 */
package com.ralbevik.balls.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralbevik.balls.R;
import com.ralbevik.balls.api.UnityRequest;
import com.ralbevik.balls.utils.LOG;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

/**
 * Extends the Unity player activity, so mUnityPlayer comes from the superclass and is attached
 * here to UnityLayout once a login succeeds.
 */
public class MainActivity extends UnityPlayerActivity {


    private RelativeLayout SplashView;
    private FrameLayout UnityLayout;
    private View mSplashProgressBar;
    /**
     * Only the most recently started animator is held here, and it is the one that cancelAnim
     * stops.
     */
    private ValueAnimator mSplashProgressAnimator;
    /**
     * Selects which progress phase startProgressAnim runs; it is false until hideView, and once
     * true an animation end removes the splash.
     */
    private boolean isInitialize = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUi, because initUi looks up its views by id.
        setContentView(R.layout.activity_main);
        UnityRequest.init(this);
        getPermissions();

        initSplashAd();
        initUi();
        // Consent is stored in the "cf" preferences under "agree", so the dialog appears only
        // until the user accepts once. YSDKApi.init always runs before initYSDK registers
        // listeners and logs in.
        if (getSharedPreferences("cf", MODE_PRIVATE).getBoolean("agree", false)) {
            YSDKApi.init(false);

            initYSDK();
        } else {
            showCnPrivacyDialog(MainActivity.this, v -> finish(), v -> {
                getSharedPreferences("cf", MODE_PRIVATE).edit().putBoolean("agree", true).apply();
                YSDKApi.init(false);
                initYSDK();
            });
        }

    }

    private void initUi() {
        UnityLayout = findViewById(R.id.unity_layout);
        SplashView = findViewById(R.id.splash_view);
        mSplashProgressBar = findViewById(R.id.progress_1);
        findViewById(R.id.p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startURL("https://docs.qq.com/doc/DUEFVdFFCb1haZlNX");
            }
        });
        findViewById(R.id.u).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startURL("https://docs.qq.com/doc/DUFBJUGR6aXhlQWtE");
            }
        });
    }

    /**
     * The two phases are: before hideView, 6000 ms mapping the animated value 0..1 to percent
     * 0..95; after it, 323 ms mapping to 95..100. For example, at value 0.5 the first phase gives
     * 47 and the second gives 95 + 2 = 97.
     */
    public void startProgressAnim() {
        mSplashProgressAnimator = ValueAnimator.ofFloat(0, 1);
        if (!isInitialize) {
            mSplashProgressAnimator.setDuration(6000);
        } else {
            mSplashProgressAnimator.setDuration(323);
        }
        mSplashProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int percent;
                if (!isInitialize) {
                    percent = (int) (95 * ((float) animation.getAnimatedValue()));
                } else {
                    percent = 95 + (int) (5 * ((float) animation.getAnimatedValue()));
                }
                setProgressbar(percent);
            }
        });
        mSplashProgressAnimator.setInterpolator(new LinearInterpolator());
        mSplashProgressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // When the first phase ends the bar stays at 95 and nothing else happens; only an end
            // seen after hideView leads to startMain.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isInitialize) {
                    showSplashAd();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        mSplashProgressAnimator.start();
    }

    /**
     * Marks setup as done and starts a fresh animator for the 95..100 phase.
     */
    public void hideView(){
        isInitialize = true;
        startProgressAnim();
    }


    private void showSplashAd() {
        startMain();
    }

    /**
     * Cancels any running animator first, so no further update listener resizes the bar after the
     * splash is gone.
     */
    private void startMain() {
        cancelAnim();
        SplashView.setVisibility(View.GONE);
        UnityRequest.onSplashViewGone();
    }

    private void cancelAnim() {
        if (mSplashProgressAnimator != null && mSplashProgressAnimator.isRunning()) {
            mSplashProgressAnimator.cancel();
        }
    }

    /**
     * Bar width in dp is (100 - progress) * 2.45, truncated to an int, so it shrinks as progress
     * grows. At progress 50 it is 122.5, which becomes 122 dp; below 5 it is fixed at 245 dp, the
     * width at zero progress. Above 96 the bar is hidden entirely.
     */
    private void setProgressbar(int progress) {
        if (progress > 96) {
            mSplashProgressBar.setVisibility(View.GONE);
        }
        double wp = 245;
        if (progress < 5) {
            wp = 245;
        } else {
            wp = (100 - progress) * 2.45;
        }
        RelativeLayout.LayoutParams laps = (RelativeLayout.LayoutParams) mSplashProgressBar.getLayoutParams();
        laps.width = dipToPx(this, (int) wp);
        mSplashProgressBar.setLayoutParams(laps);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animator so its listener no longer resizes the progress view after the
        // activity is destroyed.
        cancelAnim();
    }

    /**
     * Super is not called, so Back does not finish the activity; the event is forwarded to the
     * Unity side through UnityRequest.
     */
    @Override
    public void onBackPressed() {
        UnityRequest.UnityBackPressed("onBackPressed");
    }

    /**
     * Only coarse location is checked, but when it is missing both coarse and fine location are
     * requested. Request code 1 matches the case handled in onRequestPermissionsResult, and
     * nothing is requested when every permission is already granted.
     */
    public void getPermissions() {
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        ArrayList<String> permissions = new ArrayList<String>();
        if (!hasLocationPermission) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!hasStoragePermission) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.size() > 0) {
            String[] request = new String[permissions.size()];
            permissions.toArray(request);
            ActivityCompat.requestPermissions(this, request, 1);
        }
    }

    // To handle the result of the request
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for request code 1 are examined but lead to no action, so denial does not change
        // the flow.
        switch (requestCode) {
            case 1: {
                if (permissions.length == 0) {
                    // The request was interrupted
                }
            }
        }
    }

    private void startURL(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }


    /**
     * The user listener is set before login so that the login result reaches OnLoginNotify.
     * Whenever the anti-addiction registration window closes, a new guest login is started, which
     * can deliver flag 0 again.
     */
    public void initYSDK() {
        //广播监听用户登录态变化
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet userLoginRet) {
                LOG.D("wwwwwwwwwwwwww", "OnLoginNotify userLoginRet:" + userLoginRet.toString() + ",flag:" + userLoginRet.flag);
                // Flag 0 starts the progress animation and attaches the Unity view. Most listed
                // error flags go to showToastTips, whose dialog can close the activity. Flags 3101
                // and 3103 show only a toast, and unlisted flags do nothing.
                switch (userLoginRet.flag) {
                    case 0:
                        // The anti-addiction game-start call is made for every login type except
                        // 2.
                        if (userLoginRet.getLoginType() != 2) {
                            YSDKApi.setAntiAddictGameStart();
                        }


                        // View changes must run on the UI thread. The Unity view can have only one
                        // parent, so a later login (after the registration window closes) leaves
                        // it where it is.
                        runOnUiThread(() -> {
                            startProgressAnim();
                            if (mUnityPlayer.getView().getParent() == null) {
                                UnityLayout.addView(mUnityPlayer.getView());
                            }
                        });
                        break;
                    case 1001:
                        showToastTips("用户取消授权，请重试");
                        break;
                    case 1002:
                        showToastTips("QQ登录失败，请重试");
                        break;
                    case 1003:
                        showToastTips("QQ登录异常，请重试");
                        break;
                    case 1004:
                        showToastTips("手机未安装手Q，请安装后重试");
                        break;
                    case 1005:
                        showToastTips("手机手Q版本太低，请升级后重试");
                        break;
                    case 2002:
                        showToastTips("用户取消授权，请重试");
                        break;
                    case 2003:
                        showToastTips("用户拒绝了授权，请重试");
                        break;
                    case 2004:
                        showToastTips("微信登录失败，请重试");
                        break;
                    case 2000:
                        showToastTips("手机未安装微信，请安装后重试");
                        break;
                    case 2001:
                        showToastTips("手机微信版本太低，请升级后重试");
                        break;
                    case 3101:
                        Toast.makeText(MainActivity.this, "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3100:
                        showToastTips("您尚未登录或者之前的登录已过期，请重试");
                        break;
                    case 3103:
                        Toast.makeText(MainActivity.this, "您的账号没有进行实名认证，请完成实名认证后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 3105:
                        showToastTips("您已退出登录，请重新登录");
                        break;
                    case 3104:
                        showToastTips("免登录校验失败，请重启重试");
                        break;
                }
            }


            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
            }

            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {
            }
        });

        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                // Only notifications with ret 0 are acted on; any ruleFamily, listed or not, then
                // reaches executeInstruction.
                if (ret.ret == 0) {
                    switch (ret.ruleFamily) {
                        case "xg_holiday_noplay":
                            break;
                        case "xg_work_noplay":
                            break;
                        case "xg_alltime_noplaytime":
                            break;
                        case "xg_holiday_tip":
                            break;
                        case "xg_work_tip":
                            break;
                        case "xg_guset":
                            break;
                    }
                    executeInstruction(ret);
                }
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                if (ret.ret == 0) {
                    switch (ret.ruleFamily) {
                        case "xg_holiday_noplay":
                            break;
                        case "xg_work_noplay":
                            break;
                        case "xg_alltime_noplaytime":
                            break;
                        case "xg_holiday_tip":
                            break;
                        case "xg_work_tip":
                            break;
                        case "xg_guset":
                            break;
                    }
                    executeInstruction(ret);
                }
            }
        });

        YSDKApi.setAntiRegisterWindowCloseListener(() -> YSDKApi.login(ePlatform.Guest));
        // 登录：平台类型，授权的方式
        YSDKApi.login(ePlatform.Guest);
    }

    /**
     * Shows the message twice, as a toast and as a dialog whose only button finishes the activity.
     * The dialog is left cancelable, so dismissing it by other means keeps the activity open.
     */
    private void showToastTips(String content) {
        Toast.makeText(MainActivity.this, content, Toast.LENGTH_SHORT).show();


        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(content);
        builder.setNegativeButton("关闭", (dialog, i) -> MainActivity.this.finish());
        builder.show();
    }

    /**
     * A static guard that allows only one anti-addiction dialog at a time; notices that arrive
     * while one is open are dropped and not reported.
     */
    public static boolean mAntiAddictExecuteState = false;

    /**
     * Only types 1 and 2 show a dialog. The dialog cannot be cancelled, so its button is the only
     * way out; it clears the guard and, when modal is 1, kills this process. The execution is
     * reported with the current time as soon as the dialog is shown, not when it is acknowledged.
     */
    public void executeInstruction(AntiAddictRet ret) {
        int modal = ret.modal;
        int type = ret.type;
        if (type == 1 || type == 2) {
            if (!mAntiAddictExecuteState) {
                mAntiAddictExecuteState = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(ret.title);
                builder.setMessage(ret.content);
                builder.setPositiveButton("知道了", (dialogInterface, i) -> {
                    if (modal == 1) {
                        //游戏自己处理, 只能游戏自己退出游戏
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    mAntiAddictExecuteState = false;
                });
                builder.setCancelable(false);
                builder.show();
                YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
            }
        }
    }


    /**
     * Builds a non-cancelable consent dialog in which each button first dismisses it and then runs
     * the matching listener. Two clickable spans in the description open the URLs held in the tos
     * and pp string resources.
     */
    public void showCnPrivacyDialog(Activity context, final View.OnClickListener disagreeListener, final View.OnClickListener agreeListener
    ) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.cn_privacy_service_dialog_layout, null, false);
        TextView disagreeButton = dialogView.findViewById(R.id.not_used_btn);
        TextView agreeButton = dialogView.findViewById(R.id.agree_btn);
        TextView descriptionView = dialogView.findViewById(R.id.description);

        Spanned desc = Html.fromHtml(context.getResources().getString(R.string.cn_privacy_policy_terms_of_service_description));
        SpannableString spannableString = new SpannableString(desc);
        // The span offsets rely on the description text containing this six-character title. The
        // first span covers those six characters, and the second covers the next six after a
        // one-character gap, from +7 to +13.
        int tosIndex = spannableString.toString().indexOf("《服务条款》");

        ClickableSpan clickableSpanTos = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A failure to open the link, for example when no app handles the intent, is
                // caught and printed, so the dialog stays usable.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(getString(R.string.tos));
                    intent.setData(content_url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span's link colour but drops the underline.
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpanTos, tosIndex, tosIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpanPp = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(getString(R.string.pp));
                    intent.setData(content_url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpanPp, tosIndex + 7, tosIndex + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        descriptionView.setText(spannableString);
        //使TextView可点击
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                disagreeListener.onClick(v);
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                agreeListener.onClick(v);
            }
        });

        alertDialog.setView(dialogView);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dipToPx(context, 280);
        window.setGravity(Gravity.CENTER);
        // An empty BitmapDrawable replaces the default dialog background. The window width is
        // fixed at 280 dp, converted with dipToPx.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(params);

        // The dialog is not shown on an activity that is already finishing.
        if (!context.isFinishing()) {
            alertDialog.show();
        }
    }

    private static float sDensity = 0;

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 245 dp at
     * density 1.5 gives 367.5 + 0.5 = 368 px.
     */
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * getDensity(context) + 0.5f);
    }

    /**
     * The density is read from the default display on the first call and cached in the static
     * field, where 0 means not yet read. Later calls return the cached value whatever context they
     * pass.
     */
    public static float getDensity(Context context) {
        if (sDensity == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            sDensity = metrics.density;
        }
        return sDensity;
    }

    //APP开屏广告数据
    private void initSplashAd() {
    }

}
