/*
 * Checks that the launcher intent resolves first to SplashActivity, and that setting up the splash
 * runs its whole animation on Robolectric's clock. The splash must finish between 6 s and 7 s of
 * uptime and start MainActivity.
 */
package com.dorlabex.loveromance.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The launcher opens the splash, which after its fade chain opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSplashThenMainScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // get(0) takes the first matching activity and throws if the launcher matches none.
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        // The host's display runs frames until nothing is left to animate.
        long start = SystemClock.uptimeMillis();
        // Setup runs frames until no animation is left, so the uptime measured around it covers
        // the fade in, hold and fade out.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long elapsed = SystemClock.uptimeMillis() - start;
        assertTrue("fade in, hold, fade out took " + elapsed, elapsed >= 6000 && elapsed < 7000);

        assertTrue(splash.isFinishing());
        // The intent the splash started is recorded rather than launched.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
