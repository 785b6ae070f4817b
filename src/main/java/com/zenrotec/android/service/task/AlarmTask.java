package com.zenrotec.android.service.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenrotec.android.model.NotificationModel;
import com.zenrotec.android.service.NotifyService;

import java.util.Calendar;

/**
 * Schedules a single RTC_WAKEUP alarm that starts NotifyService at the calendar's time for one
 * reminder.
 */
public class AlarmTask implements Runnable
{
	/** Android system context */
	public final Context context;
	
	/** Android alarm manager */
	public final AlarmManager alarmManager;
	
	/** Calendar object to create alarm, alarm timestamp is obtained from this object */
	public final Calendar calendar;
	
	/** Model object with notification info */
	public NotificationModel model;
	
	/**
	 * Initialize the alarm task object required to create bill payment reminder
	 * 
	 * @param context Android system context
	 * @param calendar Calendar object to create alarm with
	 * @param notifModel Notification model
	 */
	public AlarmTask(Context context, Calendar calendar, NotificationModel notifModel)
	{
		this.context = context;
		this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.calendar = calendar;
		this.model = notifModel;
	}
	
	@Override
	public void run()
	{
		// Set alarm
		Intent intent = new Intent(context, NotifyService.class);
		// The customer code as action keeps intents for different customers from comparing equal.
		intent.setAction(model.getCustomerCode());
		intent.putExtra(NotifyService.INTENT_NOTIFY, true);
		// The model id is both the notification id and the pending intent request code. Scheduling
		// the same reminder again replaces its earlier alarm rather than adding one.
		intent.putExtra(NotifyService.INTENT_NOTIFICATION_ID, model.getId());
		intent.putExtra(NotifyService.INTENT_ALARM_DATE, calendar.getTimeInMillis());
		intent.putExtra(NotifyService.INTENT_CUSTOMER_CODE, model.getCustomerCode());
		
		String billPeriod = "";
		String billPeriodFormatted = "";
		
		// March 2024 gives billPeriod "202403" and formatted "03/2024". November 2024 gives
		// "202411" and "11/2024".
		int year = calendar.get(Calendar.YEAR);
		
		// INFO: Calendar.MONTH is a 0-based index, the real value is as follow
		int month = calendar.get(Calendar.MONTH) + 1;
		
		String yearStr = String.valueOf(year);
		if(month < 10)
		{
			billPeriod = yearStr + "0" + String.valueOf(month);
			billPeriodFormatted = "0" + String.valueOf(month) + "/" + String.valueOf(year);
		}
		else
		{
			billPeriod = yearStr + String.valueOf(month);
			billPeriodFormatted = String.valueOf(month) + "/" + String.valueOf(year);
		}
		
		// No retry count is put, so NotifyService reads 0 on every alarm.
		intent.putExtra(NotifyService.INTENT_BILL_PERIOD, billPeriod);
		intent.putExtra(NotifyService.INTENT_BILL_PERIOD_FORMATTED, billPeriodFormatted);
		
		// Alarm intent
		PendingIntent pendingIntent = PendingIntent.getService(context, model.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// create alarm (one time only)
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
}
