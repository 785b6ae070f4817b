/*
 * Application subclass that keeps itself and the loaded settings in static fields. On creation it
 * applies the stored theme, font size and language, then initialises fonts. Server URLs are built
 * once from the bill.server system property or its default.
 */
package com.zenrotec.android;

import android.app.Application;
import android.content.res.Configuration;

import com.zenrotec.android.model.SettingData;
import com.zenrotec.android.utils.FontUtils;

import java.util.Locale;

public class MyApplication extends Application {
    public static final String STORAGE_NAME = "CekTagihanTelkom";
    public static final String CACHE_PATH = "cache";
    /**
     * Holds this default until onCreate replaces it with the stored font size.
     */
    public static int FONT_SIZE = 18;
    public static int THEME = R.style.ThemeLight;
    public static boolean isRunning;
    // -Dbill.server points the app at another bill server, such as the stand-in on this machine.
    public static final String SERVER = System.getProperty("bill.server", "https://api.appbackend.example");
    public static final String BILL_CHECK_URL = SERVER + "/api/telkom";
    public static final String CheckForUpdateUrl = SERVER + "/api/com_zenrotec_android";
    public static final String EmailUrl = "https://appbackend.example/emailer/save2";
    public static final int DATABASE_VERSION = 1;
    public static MyApplication instance;
    public static SettingData settings;
    public Locale locale = null;

    public static final String ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    public static MyApplication getInstance() {
        return instance;
    }

    public static SettingData getSettings() {
        // Created lazily, and stays null until onCreate has stored the instance, because the
        // settings need its base context.
        if (settings == null) {
            if (MyApplication.instance != null) {
                settings = new SettingData(MyApplication.instance.getBaseContext());
            }
        }
        return settings;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before getSettings, which would otherwise return null and make the next lines throw.
        instance = this;

        settings = this.getSettings();
        THEME = settings.theme;
        // Any stored theme other than the two known styles falls back to the light theme.
        if (THEME != R.style.ThemeDark &&
                THEME != R.style.ThemeLight)
            THEME = R.style.ThemeLight;

        // Throws NumberFormatException if the stored size is not an integer, which stops startup.
        FONT_SIZE = Integer.parseInt(settings.font_size);

        Configuration config = getBaseContext().getResources().getConfiguration();

        // Language id "1" selects Indonesian; every other value, including an empty one, selects
        // US English.
        if (settings.language_id.equals("1")) {
            locale = new Locale("id", "ID");
        } else {
            locale = new Locale("en", "US");
        }

        // The locale is set both as the JVM default and on the resource configuration, so
        // formatting and resource lookup use the same language.
        Locale.setDefault(locale);
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());


        FontUtils.init(getApplicationContext());
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
