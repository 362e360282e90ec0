/*
 * Starts WXEntryActivity under Robolectric and checks, from the package manager's manifest data,
 * that the activity is declared exported and does not finish itself on opening.
 */
package com.ralbevik.balls.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void declaredExportedAndOpens() throws Exception {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        // getActivityInfo throws NameNotFoundException when the manifest lacks this activity,
        // which fails the test.
        ActivityInfo info = activity.getPackageManager().getActivityInfo(new ComponentName(activity, WXEntryActivity.class), 0);
        assertTrue(info.exported);
        assertFalse(activity.isFinishing());
    }
}
