/*
 * Builds the about screen: applies the app theme, forces the app locale onto the resources, sets
 * up an action bar with an up arrow and logo, and shows the installed version name.
 */
package com.zenrotec.android.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.model.SettingData;

import java.util.Locale;

public class AboutActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// The theme is set before super.onCreate so that the views inflated below use it.
    	this.setTheme(MyApplication.THEME);
    	
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_about);
        Locale locale = MyApplication.instance.getLocale();
        SettingData settings = MyApplication.getSettings();
        
        // With no locale stored on the application, language_id "1" picks id_ID and any other
        // value picks en_US.
        if(locale == null) {
	        if(settings.language_id.equals("1")) {
	            locale = new Locale("id", "ID");
	        }
			else {
	        	locale = new Locale("en", "US");
	        }
        }
        
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Strings read from resources after this point, such as the version label, come from the
        // chosen locale.
        getBaseContext().getResources().updateConfiguration(config, 
        		getBaseContext().getResources().getDisplayMetrics());

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setLogo(R.drawable.about_icon);
        }

        TextView txtVersion = (TextView) this.findViewById(R.id.txtVersion);
        String version = "";
        try {
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            // version stays empty
        }
        // If the package lookup failed, the version stays empty and the label keeps its layout
        // text.
        if(!version.equals("")) {
            txtVersion.setText(this.getResources().getString(R.string.version) + " " + version);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, closes the screen.
        this.finish();
        return true;
    }
}
