package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrotec.android.ui.activity.HomeActivity;

/**
 * No button of the missing Play services dialog: the home screen can't work without them, so it closes.
 */
public class CancelPlayServicesClickListener implements MaterialDialog.SingleButtonCallback {
    public HomeActivity activity;

    public CancelPlayServicesClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        activity.finish();
    }
}
