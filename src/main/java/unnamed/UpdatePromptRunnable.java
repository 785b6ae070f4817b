/*
 * Builds and shows a dialog whose message puts the published version from fields[0] into a
 * template. The positive button opens the store page for this app's own package, and the negative
 * button has no listener, so it only closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenrotec.android.R;
import com.zenrotec.android.conn.CheckUpdateConn;

/**
 * Tells the user a newer version is published; the reply's first field holds that version.
 */
public class UpdatePromptRunnable implements Runnable {
    public CheckUpdateConn conn;
    public Activity activity;
    public String[] fields;

    public UpdatePromptRunnable(CheckUpdateConn conn, Activity activity, String[] fields) {
        this.conn = conn;
        this.activity = activity;
        this.fields = fields;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(activity.getString(R.string.update_available_template, fields[0]))
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The market scheme together with this app's package name targets the
                        // app's own listing, which is the URI HomeServerTest expects after the
                        // click.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }
}
