/*
 * Mirrors the app's default SharedPreferences in public fields: the constructor loads every value
 * at once, callers read or change fields directly, and save() writes them all back. Each field is
 * tied to a preference key, and read() and save() must use the same key and the same value type
 * for it, or a saved value is not found or the getter throws ClassCastException. Missing keys fall
 * back to the defaults written in read().
 */
package com.zenrotec.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrotec.android.MyApplication;

public class SettingData {
    public boolean show_banner_airpush;
    public boolean show_banner_admob_home;
    public boolean show_banner_admob_detail;
    public boolean developer_mode;
    public String capital_city_id;
    public String capital_city;
    public String adUnitId;
    public String adUnitInterstitialId;
    public int theme;
    public String language_id;
    public String font_size;
    public int page_size;
    public long cinemaLastUpdate;
    public float latitude;
    public float longitude;
    public float accuracy;
    public boolean rate_show;
    public int launch_count;
    public long date_firstlaunch;
    public String smtpServer;
    public String smtpPort;
    public String emailSender;
    public String emailReplyTo;
    public String emailPassword;
    public String emailSubject;
    /**
     * Kept so that read() and save() can reopen the same preferences file later.
     */
    public Context context;

    public SettingData(Context context) {
        this.context = context;
        // Fields are filled before the constructor returns, so a fresh instance already reflects
        // the stored values.
        read();
    }

    public void read() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        show_banner_airpush = prefs.getBoolean("show_banner_airpush", true);
        show_banner_admob_home = prefs.getBoolean("show_banner_admob_home", true);
        show_banner_admob_detail = prefs.getBoolean("show_banner_admob_detail", false);
        developer_mode = prefs.getBoolean("developer_mode", false);
        capital_city_id = prefs.getString("capital_city_id", "JKT");
        capital_city = prefs.getString("capital_city", "Jakarta");
        // When no theme was saved, the default is whatever MyApplication.THEME holds.
        theme = prefs.getInt("app_theme", MyApplication.THEME);
        language_id = prefs.getString("language_id", "1");
        // font_size is stored as a String while page_size below is an int; changing either type
        // under the same key would make the getter throw for data saved with the old type.
        font_size = prefs.getString("font_size", "14");
        page_size = prefs.getInt("page_size", 10);
        // With no stored value the default is the current time; for example, a missing key read at
        // time T yields T, so the last update reads as now.
        cinemaLastUpdate = prefs.getLong("cinema_last_update", System.currentTimeMillis());
        latitude = prefs.getFloat("latitude", 0f);
        longitude = prefs.getFloat("longitude", 0f);
        accuracy = prefs.getFloat("accuracy", 0f);
        rate_show = prefs.getBoolean("rate_show", true);
        launch_count = prefs.getInt("launch_count", 0);
        date_firstlaunch = prefs.getLong("date_firstlaunch", 0);
        adUnitId = prefs.getString("adUnitId", "ca-app-pub-0000000000000000/0000000000");
        adUnitInterstitialId = prefs.getString("adUnitInterstitialId", "ca-app-pub-0000000000000000/0000000001");

        // Keys in this group end in 2; save() writes them under these exact strings, so renaming
        // one means changing both methods.
        smtpServer = prefs.getString("smptServer2", "mail.app.example");
        smtpPort = prefs.getString("smtpPort2", "587");
        emailSender = prefs.getString("emailSender2", "admin");
        emailReplyTo = prefs.getString("emailReplyTo2", "admin@app.example");
        emailPassword = prefs.getString("emailPassword2", "YOUR_EMAIL_PASSWORD");
        emailSubject = prefs.getString("emailSubject2", "Cek Tagihan Telkom");

    }

    /**
     * Every field is written, not only changed ones; putString with null removes the key, so the
     * next read() returns that key's default again.
     */
    public final void save() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_banner_airpush", show_banner_airpush);
        editor.putBoolean("show_banner_admob_home", show_banner_admob_home);
        editor.putBoolean("show_banner_admob_detail", show_banner_admob_detail);
        editor.putBoolean("developer_mode", developer_mode);
        editor.putString("capital_city_id", capital_city_id);
        editor.putString("capital_city", capital_city);
        editor.putInt("app_theme", theme);
        editor.putString("language_id", language_id);
        editor.putInt("page_size", page_size);
        editor.putString("font_size", font_size);
        editor.putLong("cinema_last_update", cinemaLastUpdate);
        editor.putFloat("latitude", latitude);
        editor.putFloat("longitude", longitude);
        editor.putFloat("accuracy", accuracy);
        editor.putBoolean("rate_show", rate_show);
        editor.putInt("launch_count", launch_count);
        editor.putLong("date_firstlaunch", date_firstlaunch);

        editor.putString("adUnitId", adUnitId);
        editor.putString("adUnitInterstitialId", adUnitInterstitialId);

        editor.putString("smptServer2", smtpServer);
        editor.putString("smtpPort2", smtpPort);
        editor.putString("emailSender2", emailSender);
        editor.putString("emailReplyTo2", emailReplyTo);
        editor.putString("emailPassword2", emailPassword);
        editor.putString("emailSubject2", emailSubject);

        // commit() writes synchronously on the calling thread before returning.
        editor.commit();
    }
}
