/*
 * Hosts SettingsFragment under a themed action bar and, whenever the screen pauses, applies the
 * stored font size and language to MyApplication and saves the settings.
 */
package com.zenrotec.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.model.SettingData;
import com.zenrotec.android.ui.fragment.SettingsFragment;

import java.util.Locale;

public class SettingActivity extends AppCompatActivity {
    public SettingData settingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(MyApplication.THEME);
        super.onCreate(savedInstanceState);
        // Used in onPause to apply the font size and language.
        settingData = MyApplication.getSettings();        
        
        setContentView(R.layout.activity_setting);
        
        final ActionBar actionbar = this.getSupportActionBar();
        
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayUseLogoEnabled(true);
            actionbar.setDisplayShowTitleEnabled(true);
            actionbar.setLogo(R.drawable.ic_menu_preferences);
        }
        
        this.setTitle(this.getString(R.string.settings));

        // On recreation the FragmentManager restores the fragment itself; replacing it again would
        // create a second instance.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            
            Fragment settingsFragment = SettingsFragment.newInstance(null);
            ft.replace(R.id.mainFrameLayout, settingsFragment);
            
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the screen; onPause then applies the
        // settings.
        this.finish();
        return true;
    }

  @Override
  public void onPause() {
    // Runs on every pause, not only when closing, so leaving for another app also applies the
    // values. font_size must be a decimal integer string, or parseInt throws
    // NumberFormatException. language_id "1" selects Indonesian (id_ID); any other value selects
    // US English.
    settingData.read();
    MyApplication.FONT_SIZE = Integer.parseInt(settingData.font_size);
    if (settingData.language_id.equals("1")) {
            MyApplication.instance.setLocale(new Locale("id", "ID"));
        } else {
            MyApplication.instance.setLocale(new Locale("en", "US"));
        }
    settingData.save();
    setResult(Activity.RESULT_OK);
    super.onPause();
  }

}
