package com.zenrotec.android;

/**
 * The application under test. Robolectric keeps static fields from one test to the next, while
 * every real start of the app is a new process: they are set back as a new process has them
 * before MyApplication starts.
 */
public class FreshProcessApplication extends MyApplication {
    @Override
    public void onCreate() {
        settings = null;
        THEME = R.style.ThemeLight;
        isRunning = false;
        super.onCreate();
    }
}
