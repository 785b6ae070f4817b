/*
 * Sends a GET to the update endpoint. Its pipe-separated reply updates stored ad and email
 * settings and may trigger an update prompt. No listener is set; onPostExecute replaces the base
 * behaviour and handles the reply itself. compareVersions decides whether the published version is
 * newer than the installed one.
 */
package com.zenrotec.android.conn;

import android.app.Activity;
import android.content.Context;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.model.SettingData;
import com.zenrotec.android.utils.StringUtils;
import com.zenrotec.android.utils.Utils;

import unnamed.UpdatePromptRunnable;

public class CheckUpdateConn extends BaseConnection {
    public static final int REQUEST_CODE = 99;

    public CheckUpdateConn(Activity context) {
        // No listener is set because the reply is consumed in this class's onPostExecute, which
        // never calls the base version.
        super(context, BaseConnection.CONN_METHOD.GET, null);
    }

    @Override
    public String getConnectionUrl() {
        return MyApplication.CheckForUpdateUrl;
    }

    @Override
    public void onPostExecute(String result) {
        if (this.context instanceof Activity)
            if (((Activity) this.context).isFinishing())
                return;

        //Abaikan saja
        if (result == null || result.equals(""))
            return;

        final String strs[] = StringUtils.split(result, "|");

        // A reply with fewer than 12 fields is ignored entirely, including the version check.
        if (strs.length >= 12) {
            SettingData sd = MyApplication.getSettings();
            boolean changed = false;

            // A field overwrites its setting only when it is non-empty and different: 4 ad unit, 5
            // SMTP server, 6 port, 8 sender, 9 reply-to, 10 password, 11 subject. Fields 1 to 3
            // and 7 are not read here.
            if (!strs[4].equals("") &&
                    !sd.adUnitId.equals(strs[4])) {
                sd.adUnitId = strs[4];
                changed = true;
            }

            if (!strs[5].equals("") &&
                    !sd.smtpServer.equals(strs[5])) {
                sd.smtpServer = strs[5];
                changed = true;
            }

            if (!strs[6].equals("") &&
                    !sd.smtpPort.equals(strs[6])) {
                sd.smtpPort = strs[6];
                changed = true;
            }

            if (!strs[8].equals("") &&
                    !sd.emailSender.equals(strs[8])) {
                sd.emailSender = strs[8];
                changed = true;
            }

            if (!strs[9].equals("") &&
                    !sd.emailReplyTo.equals(strs[9])) {
                sd.emailReplyTo = strs[9];
                changed = true;
            }

            if (!strs[10].equals("") &&
                    !sd.emailPassword.equals(strs[10])) {
                sd.emailPassword = strs[10];
                changed = true;
            }

            if (!strs[11].equals("") &&
                    !sd.emailSubject.equals(strs[11])) {
                sd.emailSubject = strs[11];
                changed = true;
            }

            // Field 12 is optional, so a 12-field reply keeps the stored interstitial id.
            if (strs.length >= 13 &&
                    !strs[12].equals("") &&
                    !sd.adUnitInterstitialId.equals(strs[12])) {
                sd.adUnitInterstitialId = strs[12];
                changed = true;
            }

            // Saved once, and only if at least one field actually changed.
            if (changed)
                sd.save();

            // the first field holds the latest published version
            if (compareVersions(strs[0], Utils.getAppVersion(this.context)) > 0) {
                if (this.context instanceof Activity) {
                    Activity activity = (Activity) this.context;
                    // The whole field array goes to the prompt, which runs on the UI thread.
                    activity.runOnUiThread(new UpdatePromptRunnable(this, activity, strs));
                }
            }
        }
    }

    /** Compares dotted versions part by part as numbers, so 1.10 is newer than 1.9. */
    public static int compareVersions(String version1, String version2) {
        String[] parts1 = StringUtils.split(version1, ".");
        String[] parts2 = StringUtils.split(version2, ".");

        // Missing trailing parts count as 0, so 1.2 equals 1.2.0. Each present part goes through
        // ensureInt, with 0 as its default.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int part1 = i < parts1.length ? StringUtils.ensureInt(parts1[i], 0) : 0;
            int part2 = i < parts2.length ? StringUtils.ensureInt(parts2[i], 0) : 0;

            // The first part that differs decides the result: comparing 2.0 with 1.9.9 returns 1
            // at the first part.
            if (part1 != part2)
                return part1 < part2 ? -1 : 1;
        }
        return 0;
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
