/*
 * Lets the user pick a date, time and repeat flag for one customer's reminder, then stores it and
 * schedules an alarm. onCreate fills the pickers and the checkbox from the customer passed as the
 * "data" parcelable extra, and falls back to the current time when no reminder is set. On Save,
 * onClick builds a NotificationModel from the pickers, cancels any alarm already scheduled for
 * that customer code, inserts the new record through NotificationDAO and hands the chosen time to
 * AlarmTask. Cancel and any action bar item close the screen without saving.
 */
package com.zenrotec.android.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.dao.NotificationDAO;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.model.NotificationModel;
import com.zenrotec.android.service.NotifyService;
import com.zenrotec.android.service.task.AlarmTask;

import java.util.Calendar;

import unnamed.NotificationSavedRunnable;

public class NotificationSetting extends AppCompatActivity implements View.OnClickListener {
    
    /**
     * Set only when the intent carries extras; the Save path in onClick reads its code, name and
     * address, so Save expects a customer to have been passed.
     */
    public CustomerDataModel customer;
    public DatePicker datePicker;
    public TimePicker timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(MyApplication.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_setting_view);

        Bundle b = this.getIntent().getExtras();
        Calendar c = Calendar.getInstance();
        
        if (b != null) {
            this.customer = b.getParcelable("data");
            
            // A timestamp of 0 means no reminder yet, so the pickers keep the current date and
            // time from Calendar.getInstance().
            if (this.customer.getReminderTimestamp() != 0) {
                c.setTimeInMillis(this.customer.getReminderTimestamp());
            }
            
            // Only 0 leaves the box unchecked; any other value checks it.
            if (this.customer.getIsRepeat() == 0) {
                CheckBox chkRepeat = (CheckBox) this.findViewById(R.id.chkRepeat);
                chkRepeat.setChecked(false);
            } else {
                CheckBox chkRepeat = (CheckBox) this.findViewById(R.id.chkRepeat);
                chkRepeat.setChecked(true);
            }
        }
        
        final ActionBar actionbar = this.getSupportActionBar();
        
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayUseLogoEnabled(false);
            actionbar.setDisplayShowTitleEnabled(true);
        }
        
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        
        this.datePicker = (DatePicker) findViewById(R.id.scheduleDatePicker);
        
        if (this.datePicker != null) {
            // Calendar.MONTH is zero-based and DatePicker.init takes the same zero-based month, so
            // it is passed unchanged.
            this.datePicker.init(year, month, day, null);
        }
        
        this.timePicker = (TimePicker) findViewById(R.id.scheduleTimePicker);
        
        if (this.timePicker != null) {
            // HOUR_OF_DAY gives 0 to 23, the range setCurrentHour expects.
            this.timePicker.setCurrentHour(hour);
            this.timePicker.setCurrentMinute(minute);
        }
        
        Button btnSave = (Button) this.findViewById(R.id.btnSave);
        
        if (btnSave != null) {
            btnSave.setOnClickListener(this);
        }
        
        Button btnCancel = (Button) this.findViewById(R.id.btnCancel);

        if (btnCancel != null) {
            btnCancel.setOnClickListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-as-up arrow enabled in onCreate, closes the screen.
        this.finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            int newDay = datePicker.getDayOfMonth();
            int newMonth = datePicker.getMonth();
            int newYear = datePicker.getYear();
            
            int hour = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();
            
            Calendar cal = Calendar.getInstance();
            // DatePicker.getMonth is zero-based, matching Calendar.set. Seconds are zeroed below
            // so the time lands on the start of the chosen minute.
            cal.set(newYear, newMonth, newDay);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, 0);

            NotificationModel favorite = new NotificationModel();
            favorite.setCustomerCode(this.customer.getCustomerCode());
            favorite.setCustomerName(this.customer.getCustomerName());
            favorite.setCustomerAddress(this.customer.getCustomerAddress());

            CheckBox chkRepeat = (CheckBox) this.findViewById(R.id.chkRepeat);

            // Mirrors onCreate: unchecked stores 0 and checked stores 1.
            if (chkRepeat.isChecked() == false) {
                favorite.setIsRepeat(0);
            } else {
                favorite.setIsRepeat(1);
            }

            // Keeps a readable Date.toString form alongside the millisecond timestamp set two
            // lines below.
            favorite.setReminderDate(cal.getTime().toString());
            favorite.setReminderDay(newDay);
            favorite.setReminderTimestamp(cal.getTimeInMillis());

            // Looks up the stored reminder for this customer before inserting the new one, so that
            // its alarm can be cancelled first.
            NotificationModel currentNotification = NotificationDAO.findByCustomerCode(this.customer.getCustomerCode());
            
            if (currentNotification != null) {
                // Cancel the alarm already scheduled for this customer
                try{
                    // AlarmManager.cancel removes alarms whose PendingIntent matches by request
                    // code and by intent action and target component; extras are not compared. The
                    // action set here and the id passed as request code below therefore decide
                    // which alarm is cancelled, and both come from the stored record.
                    Intent notifyIntent = new Intent(this, NotifyService.class);
                    notifyIntent.setAction(currentNotification.getCustomerCode());
                    notifyIntent.putExtra("com.zenrotec.android.service.INTENT_NOTIFY", true);
                    notifyIntent.putExtra("notification_id", currentNotification.getId());
                    notifyIntent.putExtra("alarm_date", currentNotification.getReminderTimestamp());
                    notifyIntent.putExtra("customer_code", currentNotification.getCustomerCode());

                    Calendar myCal = Calendar.getInstance();
                    myCal.setTimeInMillis(currentNotification.getReminderTimestamp());
                    int year = myCal.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, hence +1. For example, month index 2 gives
                    // bill_period "<year>03" and bill_period_formatted "03/<year>".
                    int month = myCal.get(Calendar.MONTH) + 1;
                    String billPeriod = String.valueOf(year);
                    String billPeriodFormatted = String.valueOf(year);

                    if (month < 10) {
                        billPeriod += "0" + String.valueOf(month);
                        billPeriodFormatted = "0" + String.valueOf(month) + "/" + billPeriodFormatted;
                    } else {
                        billPeriod += String.valueOf(month);
                        billPeriodFormatted = String.valueOf(month) + "/" + billPeriodFormatted;
                    }

                    notifyIntent.putExtra("bill_period", billPeriod);
                    notifyIntent.putExtra("bill_period_formatted", billPeriodFormatted);

                    // FLAG_UPDATE_CURRENT returns the existing PendingIntent for a matching
                    // request with its extras replaced, which cancel then targets. Any exception
                    // in this block is dropped and saving continues.
                    PendingIntent alarmIntent = PendingIntent.getService(this, currentNotification.getId(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(alarmIntent);
                } catch (Exception e) {}
            }

            NotificationDAO.insert(favorite);
            
            // run() is called directly rather than on a new thread, so it completes before the
            // next line.
            AlarmTask task = new AlarmTask(this, cal, favorite);
            task.run();
            
            // onClick already runs on the UI thread, where runOnUiThread executes the runnable at
            // once.
            this.runOnUiThread(new NotificationSavedRunnable(this));
        } else if(v.getId() == R.id.btnCancel) {
            this.finish();
        }
    }

}
