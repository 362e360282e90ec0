package com.ralbevik.balls;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralbevik.balls.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host here, Robolectric, and prints what the screen shows. Not a test: the
 * README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("splash shows: " + (activity.findViewById(R.id.splash_view).getVisibility() == View.VISIBLE));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("consent dialog: " + ((TextView) dialog.findViewById(R.id.description)).getText());
        }
    }
}
