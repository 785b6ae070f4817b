/*
 * Stateless helpers the screens use for network checks, dialogs and toasts, the soft keyboard,
 * sharing, the app version and copying streams. The only shared state touched is the settings
 * object from MyApplication, which the rate prompt changes and saves.
 */
package com.zenrotec.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.model.SettingData;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Whether a network is connected. With showAlert the user is told when there is none; only an
     * Activity can host that alert.
     */
    public static boolean checkConn(Context context, boolean showAlert) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why null is
        // checked before isConnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();

        // With a non-Activity context, such as a service, the result is still returned but nothing
        // is shown.
        if (!connected && showAlert && context instanceof Activity) {
            showAlertMessage((Activity) context, context.getString(R.string.app_name),
                    context.getString(R.string.inquiry_no_connection));
        }
        return connected;
    }

    public static void showAlertMessage(Activity activity, String title, String message) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showKeyboard(boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (show)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        else
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void notifyTheUserLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** A chooser for sending the text as plain text, e.g. by mail or chat. */
    public static Intent shareItPlain(String subject, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        // Wrapping the send intent in a chooser makes the user pick the target app each time.
        return Intent.createChooser(intent, chooserTitle);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty string, so callers always get a string.
            return "";
        }
    }

    public static void CopyStream(InputStream is, OutputStream os) {
        final int bufferSize = 1024;
        try {
            byte[] bytes = new byte[bufferSize];
            int count;
            // Each read may return fewer bytes than the buffer, so only count bytes are written;
            // for example, 2500 bytes go out as 1024, 1024 and 452. Neither stream is closed here,
            // so the caller keeps ownership of both.
            while ((count = is.read(bytes, 0, bufferSize)) != -1) {
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            // the caller decodes whatever was written
        }
    }

    /** Asks to rate the app; rating stops the prompt for good, later only closes it. */
    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.inquiry_rate_title))
                .setMessage(activity.getString(R.string.inquiry_rate_message))
                .setPositiveButton(R.string.inquiry_rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingData settings = MyApplication.getSettings();
                        // The flag is saved before the store opens, so it persists even if the
                        // user never returns to the app.
                        settings.rate_show = false;
                        settings.save();

                        // The market scheme opens the store page for this app's own package.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }
}
