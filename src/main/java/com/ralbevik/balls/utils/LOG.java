package com.ralbevik.balls.utils;

import android.util.Log;

/**
 * The app's log, written to Android's log at debug level.
 */
public class LOG {

    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }
}
