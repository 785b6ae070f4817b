package com.zenrotec.android.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zenrotec.android.HomeInterface;
import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.conn.CheckUpdateConn;
import com.zenrotec.android.model.SettingData;
import com.zenrotec.android.model.TransactionResponse;
import com.zenrotec.android.service.NotifyService;
import com.zenrotec.android.ui.adapter.HomeTabFragmentPageAdapter;
import com.zenrotec.android.ui.fragment.FavoriteFragment;
import com.zenrotec.android.ui.fragment.HomeFragment;
import com.zenrotec.android.utils.Utils;

import java.util.Locale;

import unnamed.OpenBillRunnable;
import unnamed.ShowBillRunnable;
import unnamed.ShowInterstitialRunnable;
import unnamed.ExitAppRunnable;
import unnamed.CancelPlayServicesClickListener;
import unnamed.DownloadPlayServicesClickListener;

/**
 * Main screen with the inquiry and favorites tabs in a ViewPager. It is also opened from bill
 * reminder notifications, whose extras it reads in onCreate.
 */
public class HomeActivity
        extends AppCompatActivity
        implements HomeInterface
{
	/**
	 * MENU_SETTING is both the menu item id and the request code for SettingActivity, checked in
	 * onActivityResult.
	 */
	public static final int MENU_BACK_TO_HOME = 60;
    public static final int MENU_REFRESH = 50;
    public static final int MENU_CHANGE_THEME = 51;
    public static final int MENU_SETTING = 55;
    static final public int MENU_EXIT = 100000;
    public static final int TAB_BILL_INQUIRY = 0;
    public static final int TAB_FAVORITE = 1;
    
    /** Setting code */
    public static final int SETTING_NOTIFICATION = 2;
    
    public Locale locale;

    /** Check update http connection */
    public CheckUpdateConn checkUpdateConn;

    /** Application settings */
	public SettingData settings;

    public ViewPager viewPager;

    public HomeTabFragmentPageAdapter pagerAdapter;

    /** The last font size is useful to reload font size change on setting activity */
    public String lastFontSize;

    /** Stores number of times back button was clicked on the main Activity */
    public int backPressCount = 0;
    
	public InterstitialAd interstitialAd;
    
    
    /******************************************************************************************/

    /** Method For Update Theme & UI Environment */
    @Override
    public void changeTheme()
    {
    	// Restarts with its own launch intent, extras included, to apply the new theme.
    	Intent theIntent = getIntent();
    	
    	theIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
    	startActivity(theIntent);
    }

    /** Launch an installed application, or open its Google Play Store page */
    public void launchApp(String packageName, String appName)
    {
        // This is null when the package is not installed or has no launcher entry; the Play Store
        // page is opened instead.
        Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
	     if (launchIntent != null)
	     {
	         launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
	         startActivity(launchIntent);
	     } 
	     else
	     {
	    	// Display a toast message to the user notifying that application is not installed on this device
	 		Utils.notifyTheUserLong(this, String.format(this.getString(R.string.application_is_not_yet_installed), 
	 				appName));
	         
	         Intent intent = 
	        		 new Intent(Intent.ACTION_VIEW, 
	        				 Uri.parse("market://details?id=" + packageName));
        	// NEW_TASK opens the store app in its own task.
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(intent);
	     }
    }
    
    
    /*************************************************************************************************/


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// The locale is compared first; a language change restarts the activity. Otherwise a font
    	// size change alone reloads it.
    	if(requestCode == MENU_SETTING)
    	{
    		settings = MyApplication.getSettings();
    		
    		// if different with this activity language reconfigure the UI
           	if(!locale.equals(MyApplication.instance.getLocale())) 
           	{
           		Intent theIntent = new Intent(this, HomeActivity.class);
           		
	    		theIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            
	    		startActivity(theIntent);
           	}
           	else if(!settings.font_size.equals(lastFontSize))
            {
            	reloadData();
            }
    	}
    	else if(requestCode == SETTING_NOTIFICATION)
    	{
    		if(resultCode == RESULT_OK)
    		{
    			refreshFavorites();
    		}
    	}
    }


    @Override
    public void onBackPressed()
    {   
    	// On the inquiry tab, back first pops the child fragment stack, such as a bill result
    	// page. The exit logic runs only when nothing was popped or the view is not created.
    	if(viewPager.getCurrentItem() == TAB_BILL_INQUIRY)
    	{
    		if(pagerAdapter != null)
    		{
        		Fragment tabEventListener = pagerAdapter.getItem(TAB_BILL_INQUIRY);
            	
            	if(tabEventListener != null)
            	{
            		if(tabEventListener.getView() != null)
            		{
            			if(!tabEventListener.getChildFragmentManager().popBackStackImmediate())
            			{
                    		handleBackPress();
        				}
            		}
            		else
            		{
                		handleBackPress();
            		}
            	}
    		}
    	}
    	else
    	{
    		handleBackPress();
    	}
    }

    
    /**************************************************************************************************************/

    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// use the theme variant without action bar, the toolbar is set up below
    	if(MyApplication.THEME == R.style.ThemeLight)
    	{
    		this.setTheme(R.style.ThemeLight_NoActionBar);
    	}
    	else
    	{
    		this.setTheme(R.style.ThemeDark_NoActionBar);
    	}
        super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.activity_home);
    	
        boolean isGooglePlayServiceAvailable = false;

        int isGooglePlayServiceAvailableStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // When Play services are missing, the dialog is shown and onCreate returns early.
        // Settings, locale, tabs and ads are then left unset.
        if(isGooglePlayServiceAvailableStatus != ConnectionResult.SUCCESS)
        {
            MaterialDialog materialDialog = new MaterialDialog.Builder(HomeActivity.this)
            .title(getString(R.string.app_name))
            .content("This application need Google Play services library, which are missing from your phone.\n\n"
            + "Please click Download button below to download it from Google Play store.")
            .positiveText("Download")
            .onPositive(new DownloadPlayServicesClickListener(this))
            .negativeText(R.string.no)
            .onNegative(new CancelPlayServicesClickListener(this))
            .show();
        }
        else
        {
        	isGooglePlayServiceAvailable = true;
        }
        
        if(!isGooglePlayServiceAvailable)
        {
        	return;
        }

    	settings = MyApplication.getSettings();
        
        //Locale
        locale = MyApplication.instance.getLocale();
        if(locale == null)
        {
	        if(settings.language_id.equals("1"))
	        {
	            locale = new Locale("id", "ID");
	        }
			else
	        {
	        	locale = new Locale("en", "US");
	        }
        }

        //enforce locale change
        Locale.setDefault(locale);
        // The overridden configuration is applied before the toolbar and tabs are built, so their
        // strings use the chosen language.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, 
        		getBaseContext().getResources().getDisplayMetrics());
        //end enforce locale change

       
        this.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar mActionBar = this.getSupportActionBar();
        if(mActionBar != null)
        {
        	mActionBar.setDisplayHomeAsUpEnabled(false);
        	mActionBar.setDisplayUseLogoEnabled(true);
        	mActionBar.setDisplayShowTitleEnabled(true);
        	mActionBar.setLogo(R.drawable.logo_title);
        	mActionBar.setTitle(this.getString(R.string.app_name));
        }
        
        viewPager = (ViewPager) findViewById(R.id.pager);
        
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        
        pagerAdapter = new HomeTabFragmentPageAdapter(this, this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        
        tabLayout.setupWithViewPager(viewPager);
        
        // Kept so onActivityResult can tell whether the font size changed in settings.
        lastFontSize = settings.font_size;
        
        //
        // Show message to user to rate our app on Google Play Store
        //
        
        //Get device Width and Height
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        //rate our apps showMessage
        if(settings.rate_show)
        {
            //increase the launch count of application
            settings.launch_count++;
            //get current date time
            if(settings.date_firstlaunch == 0)
            {
                // The first launch time is recorded once, while it is still 0.
                settings.date_firstlaunch = System.currentTimeMillis();
            }
            //Calculate difference in milliseconds from 1st time run
            long difference = System.currentTimeMillis() - settings.date_firstlaunch;
            //get no of seconds from milliseconds
            long numberOfSeconds = difference / 1000;
            //If launch more than 7 times.
            if(settings.launch_count >= 7)
            {
            	//Show Message
            	settings.launch_count = 0;
            	// Launches are counted on every onCreate, recreations included. The seventh shows
            	// the dialog and restarts the count at 0.
            	Utils.showRateDialog(this);
            }
            //or, if first launch is at least 7 days ago
            else if(numberOfSeconds >= 7 * 24 * 60 * 60) 
            {
            	//Show Message
            	settings.date_firstlaunch = System.currentTimeMillis();
            	// 7 * 24 * 60 * 60 = 604800 seconds. Showing the dialog restarts the week from
            	// now.
            	Utils.showRateDialog(this);
            }
            // Save Setting.
            settings.save();
        }
        //end rate our app show message
        
        // if app instance is recreated from notification data
        Bundle notificationBundle = getIntent().getExtras();
        // A bill reminder carries INTENT_BILL_DATA and takes the ShowBillRunnable path; the error
        // reminder has none and takes the OpenBillRunnable path. A restored instance keeps the
        // page the user is on.
        if(notificationBundle != null && savedInstanceState == null)
        {
        	boolean isNotification = notificationBundle.getBoolean(NotifyService.INTENT_NOTIFY, false);
        	String customerCode = notificationBundle.getString(NotifyService.INTENT_CUSTOMER_CODE);
        	String billPeriod = notificationBundle.getString(NotifyService.INTENT_BILL_PERIOD);
            String billPeriodFormatted = notificationBundle.getString(NotifyService.INTENT_BILL_PERIOD_FORMATTED);
            TransactionResponse model = notificationBundle.getParcelable(NotifyService.INTENT_BILL_DATA);
            
            if(model == null)
            {
            	// delay so the tab fragments are ready
            	final int OPEN_BILL_DELAY_MILIS = 100;
            	Handler h = new Handler();
            	h.postDelayed(new OpenBillRunnable(HomeActivity.this, billPeriodFormatted, customerCode), OPEN_BILL_DELAY_MILIS);
            }
            else 
            {
            	// delay so the tab fragments are ready
            	final int SHOW_BILL_DELAY_MILIS = 100;
            	Handler h = new Handler();
            	h.postDelayed(new ShowBillRunnable(HomeActivity.this, model, customerCode), SHOW_BILL_DELAY_MILIS);
            }
        }
        
    	// This runs only on a fresh start, not after restore. The post runs after onCreate ends,
    	// so interstitialAd already exists by then.
    	if(savedInstanceState == null)
    	{
            final int SHOW_INTERSTITIAL_DELAY_MILIS = 100;
	        Handler h = new Handler();
	        h.postDelayed(new ShowInterstitialRunnable(HomeActivity.this), SHOW_INTERSTITIAL_DELAY_MILIS);
    	}
        
        // Create the interstitial.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(settings.adUnitInterstitialId);

	    // Create ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Removing first keeps repeated menu creation from adding a second settings item.
        menu.removeItem(MENU_SETTING);
        String txtMenuSetting = getString(R.string.settings);
        MenuItem itemSetting = menu.add(0, MENU_SETTING, MENU_SETTING, txtMenuSetting);
        itemSetting.setIcon(R.drawable.ic_menu_preferences);
        MenuItemCompat.setShowAsAction(itemSetting, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        menu.removeItem(MENU_CHANGE_THEME);
        String txtMenuTheme = getString(R.string.change_theme);
        MenuItem itemTheme = menu.add(0, MENU_CHANGE_THEME, MENU_CHANGE_THEME, txtMenuTheme);
        MenuItemCompat.setShowAsAction(itemTheme, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem theItem)
    {
    	if(theItem.getItemId() == MENU_SETTING)
        {
            //redirect to setting activity
        	Intent s = new Intent(this,SettingActivity.class);
            startActivityForResult(s, MENU_SETTING);
            return true;
        }
        else if (theItem.getItemId() == MENU_CHANGE_THEME)
        {
            // The theme choice is saved before the restart so the recreated activity picks it up.
            if(MyApplication.THEME == R.style.ThemeDark)
            {
                MyApplication.THEME = R.style.ThemeLight;
            }
			else
            {
                MyApplication.THEME = R.style.ThemeDark;
            }
            SettingData settings = MyApplication.getSettings();
            settings.theme = MyApplication.THEME;
            settings.save();
            this.changeTheme();
            return true;
        }
        else if(theItem.getItemId() == android.R.id.home)
        {
        	this.finish();
        }

        // Every item is reported as handled, including unknown ones.
        return true;
    }


    @Override
    public void onStop()
    {
        // The pending update check is cancelled so its result does not arrive while the activity
        // is stopped.
        if(checkUpdateConn != null)
        	checkUpdateConn.cancel(true);

        super.onStop();
    }
    
    
	/************************************************************************************************/
	
    /** Force favorites list to be refreshed, reload the data from database to the ui */
	public void refreshFavorites()
	{
		if(pagerAdapter != null)
		{
			// The cast relies on the adapter returning a FavoriteFragment at TAB_FAVORITE.
			FavoriteFragment f = (FavoriteFragment) pagerAdapter.getItem(TAB_FAVORITE);
			if(f != null)
			{
				f.reloadFragment();
			}
		}
	}
	
	/** Refresh tabs view on this adapter to force the list to refresh onsave event on favorite tab fragment */
	public void refreshFragment()
	{
		// force re-render tab 
		if(pagerAdapter != null)
		{
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
    /** 
     * Reload the application to reflect font size changes 
     */
    @Override
    public void reloadData()
    {
    	// force the activity to be recreated
    	Intent theIntent = getIntent();
    	
    	theIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
    	startActivity(theIntent);
    }
    
	/**
     * detect and rectify the actual state of this home tab view; if the active fragment 
     * is inquiry bill and in state of bill display fragment, shift back to bill inquiry normal mode.
     * after that put the bill no to the inquiry view page
     * 
     * @param billNo the new customer code to displayed on inquiry bill tab
     */
	public void setInquiryText(String billNo)
	{
        // The tab is switched before its fragment is looked up.
        viewPager.setCurrentItem(TAB_BILL_INQUIRY);
        
		if(pagerAdapter != null)
		{
    		Fragment tabEventListener = pagerAdapter.getItem(TAB_BILL_INQUIRY);
    		
	    	if(tabEventListener != null)
	    	{
	    		// Anything other than a HomeFragment pops its result page. Only a HomeFragment
	    		// receives the customer code.
	    		if(!(tabEventListener instanceof HomeFragment))
	    		{
		    		if(tabEventListener.getView() != null)
		    		{
		    			// is result page
		    			tabEventListener.getChildFragmentManager().popBackStackImmediate();
		    		}
	    		}
    			
    			// rectify all components after displaying from paid bill view
    			if(tabEventListener instanceof HomeFragment)
    			{
        			((HomeFragment) tabEventListener).setInquiryText(billNo);
    			}
	    	}
		}
	}
    
    /*************************************************************************************************
     * aditional block
     */

    public void showInterstitial()
    {
    	if(interstitialAd != null)
		{
			// When the ad is not loaded yet, nothing is shown this time and a new load is started
			// instead.
			if(interstitialAd.isLoaded())
			{
				interstitialAd.show();
			}
			else
			{
			    // Create ad request.
			    AdRequest adRequest = new AdRequest.Builder().build();

			    // Begin loading your interstitial.
			    interstitialAd.loadAd(adRequest);
			}
		}
    }
     
    /**
     * Static accessors for code outside this class that holds only the activity reference.
     */
    public static HomeTabFragmentPageAdapter getPagerAdapter(HomeActivity activity)
    {
    	return activity.pagerAdapter;
    }
    
    public static CheckUpdateConn getCheckUpdateConn(HomeActivity activity)
    {
    	return activity.checkUpdateConn;
    }
    
    public static CheckUpdateConn setCheckUpdateConn(HomeActivity activity, 
    		CheckUpdateConn theConn)
    {
    	activity.checkUpdateConn = theConn;
    	return theConn;
    }

	
	public static int setBackPressCount(HomeActivity activity, int newCount)
    {
		activity.backPressCount = newCount;
    	return newCount;
    }

    
    /*************************************************************************************************
     * functional extension block
     */


    /** Exit on the second back press, else ask the user to press back again */
    public final void handleBackPress()
    {
    	// The second press finishes the activity. The first shows a toast and posts
    	// ExitAppRunnable to run 5000 ms later.
    	if(backPressCount >=1)
    	{
    		backPressCount=0;
    		this.finish();
    	}
    	else
    	{
        	Toast.makeText(getApplicationContext(), 
        			getString(R.string.press_back_again_to_exit), 
        			Toast.LENGTH_SHORT).show();
    		this.backPressCount +=1;
    		new Handler().postDelayed(new ExitAppRunnable(HomeActivity.this), 5 * 1000);
    	}
    }
}
