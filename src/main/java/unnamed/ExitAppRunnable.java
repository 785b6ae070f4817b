package unnamed;

import com.zenrotec.android.ui.activity.HomeActivity;

/**
 * Runs 5 s after the first back press; from then on back only asks again.
 */
public class ExitAppRunnable implements Runnable {
    public HomeActivity activity;

    public ExitAppRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HomeActivity.setBackPressCount(activity, 0);
    }
}
