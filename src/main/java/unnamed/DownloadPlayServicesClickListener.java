/*
 * Dialog button callback that opens the store page for Google Play services without finishing the
 * home screen.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrotec.android.ui.activity.HomeActivity;

/**
 * Download button of the missing Play services dialog: opens their store page.
 */
public class DownloadPlayServicesClickListener implements MaterialDialog.SingleButtonCallback {
    public HomeActivity activity;

    public DownloadPlayServicesClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The id is the package name of Google Play services, and the market scheme hands the
        // request to the installed store app.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.gms"));
        activity.startActivity(intent);
    }
}
