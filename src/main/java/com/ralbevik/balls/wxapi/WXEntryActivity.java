/*
 * Empty Activity subclass with no overrides, so it keeps the default Activity behavior.
 */
package com.ralbevik.balls.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity {
}
