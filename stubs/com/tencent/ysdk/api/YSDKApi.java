package com.tencent.ysdk.api;

import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Stand-in for Tencent YSDK's sign-in and anti-addiction service (YSDK is not served here). It
 * keeps the listeners the app registers in public fields, so a run can play the service's part
 * through them; a guest login answers success at once; the rest is logged under the tag "YSDK".
 */
public class YSDKApi {

    private static final String TAG = "YSDK";
    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;

    public static void init(boolean debug) {
        Log.i(TAG, "init debug:" + debug);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    public static void login(ePlatform platform) {
        Log.i(TAG, "login " + platform);
        if (userListener != null) {
            userListener.OnLoginNotify(new UserLoginRet());
        }
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.i(TAG, "reportAntiAddictExecute " + ret.title + " at " + time);
    }
}
