package unnamed;

import com.zenrotec.android.conn.CheckUpdateConn;
import com.zenrotec.android.ui.activity.HomeActivity;

/**
 * Posted once on a fresh start of the home screen: shows the interstitial and checks for an update.
 */
public class ShowInterstitialRunnable implements Runnable {
    public HomeActivity activity;

    public ShowInterstitialRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showInterstitial();

        // kept by the activity so onStop can cancel it
        HomeActivity.setCheckUpdateConn(activity, new CheckUpdateConn(activity)).execute();
    }
}
