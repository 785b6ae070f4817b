package unnamed;

import android.content.Intent;
import android.os.SystemClock;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.activity.SplashScreenActivity;

/**
 * Keeps the splash up for a short while, then opens the home screen and closes the splash.
 */
public class SplashLoadThread extends Thread {
    public static final int SPLASH_DELAY_MILIS = 2000;

    public SplashScreenActivity activity;

    public SplashLoadThread(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SystemClock.sleep(SPLASH_DELAY_MILIS);

        // activities are started and finished on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // a later launch skips the splash
                MyApplication.isRunning = true;
                activity.startActivity(new Intent(activity, HomeActivity.class));
                activity.finish();
            }
        });
    }
}
