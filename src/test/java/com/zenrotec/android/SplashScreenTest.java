/*
 * Drives the splash activity under Robolectric and checks that its title label shows the app name.
 * It then sleeps and idles the main looper in 50 ms rounds, up to 200 rounds (about 10 s), until
 * the splash starts another activity. It checks that this activity is home, that at least
 * SPLASH_DELAY_MILIS has passed, that the splash is finishing and that MyApplication.isRunning is
 * true. A second splash built while that flag holds must finish at once and start home directly.
 */
package com.zenrotec.android;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void splashShowsTitleThenHandsOverToHome() throws Exception {
        // Taken before the activity is built, so the elapsed-time check covers the whole delay
        // from creation onward.
        long start = SystemClock.uptimeMillis();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(splash.getString(R.string.app_name),
                ((TextView) splash.findViewById(R.id.lblTitle1)).getText().toString());

        Intent next = null;
        // Each round sleeps, then idles the looper so posted work runs. If nothing is started
        // within 200 rounds, next stays null and the class-name check below throws a
        // NullPointerException.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SystemClock.uptimeMillis() - start >= unnamed.SplashLoadThread.SPLASH_DELAY_MILIS);
        assertTrue(splash.isFinishing());
        assertTrue(MyApplication.isRunning);

        // launched again while the app runs: straight to home
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // No wait loop here: the second splash must already be finishing when setup returns.
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
