package unnamed;

import android.app.Activity;

import com.zenrotec.android.R;
import com.zenrotec.android.ui.activity.NotificationSetting;
import com.zenrotec.android.utils.Utils;

/**
 * Confirms the saved reminder and closes the screen with RESULT_OK, so home refreshes the
 * favourites.
 */
public class NotificationSavedRunnable implements Runnable {
    public NotificationSetting activity;

    public NotificationSavedRunnable(NotificationSetting activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Utils.notifyTheUserLong(activity, activity.getString(R.string.reminder_saved));

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
