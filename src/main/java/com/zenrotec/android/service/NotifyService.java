package com.zenrotec.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenrotec.android.R;
import com.zenrotec.android.conn.BillInquiryConnection;
import com.zenrotec.android.dao.NotificationDAO;
import com.zenrotec.android.model.NotificationModel;
import com.zenrotec.android.model.TransactionResponse;
import com.zenrotec.android.service.task.AlarmTask;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.utils.MD5;
import com.zenrotec.android.utils.Utils;

import java.util.Calendar;

import unnamed.BillInquiryCallback;
import unnamed.RetryNotificationThread;

/**
 * Started by the alarms that AlarmTask sets. Each start whose intent has INTENT_NOTIFY checks the
 * bill online. It then either hands off to a retry or posts a reminder notification. Binding
 * returns a binder with no methods.
 */
public class NotifyService
        extends Service
{
    /******************************************************************************************/

    /** Intent data constant : marks the intent as a bill reminder notification */
	public static final String INTENT_NOTIFY = "com.zenrotec.android.service.INTENT_NOTIFY"; 

	/** Intent data constant : notification id. Extra for {@link #INTENT_NOTIFY} */
	public static final String INTENT_NOTIFICATION_ID = "notification_id";
	
	/** Intent data constant : customer code. Extra for {@link #INTENT_NOTIFY} */
	public static final String INTENT_CUSTOMER_CODE = "customer_code";
	
	/** Intent data constant : bill period. Extra for {@link #INTENT_NOTIFY} */
	public static final String INTENT_BILL_PERIOD = "bill_period";
	
	/** Intent data constant : formatted bill period. Extra for {@link #INTENT_NOTIFY} */
	public static final String INTENT_BILL_PERIOD_FORMATTED = "bill_period_formatted";
	
	/** Intent data constant : alarm date. Extra for {@link #INTENT_NOTIFY} */
	public static final String INTENT_ALARM_DATE = "alarm_date";
	
	/** Intent data constant : retry count. Extra for {@link #INTENT_NOTIFY} */
	public static final String INTENT_BILL_RETRY = "bill_retry";
	
	/** Intent data constant : transaction response. Extra for {@link #INTENT_NOTIFY} */
	public static final String INTENT_BILL_DATA = "bill_data";

    /******************************************************************************************/

	/** Do nothing service binder */
    public class ServiceBinder
    	extends Binder
    {}
    
    /******************************************************************************************/
    
    /** Do nothing service binder instance */
	public final IBinder binder = new ServiceBinder();
	
	/** Android notification manager */
	public NotificationManager notificationManager;

    
    /******************************************************************************************/
    
    public static NotificationManager getNotificationManager(NotifyService service)
    {
    	// Static accessor for the manager field, which stays null until onCreate has run.
    	return service.notificationManager;
    }
    
    /******************************************************************************************/

	/** Get the service binder */
	@Override
    public IBinder onBind(Intent intent)
	{
        return this.binder;
    }

	// This is run the first time the service is created
    @Override
    public void onCreate()
    {
    	Log.i("NotifyService", "onCreate()");

    	// Init all the needed variables    	
        this.notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    }

    // This is run every time an intent with this service as specified in the alarm Intent is sent
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);

        // If this is a notification service
        if(intent.getBooleanExtra(INTENT_NOTIFY, false)) 
        {
            // Set the text of the notification 
            String customerCode = intent.getStringExtra(INTENT_CUSTOMER_CODE);
            String billPeriod = intent.getStringExtra(INTENT_BILL_PERIOD);
            String billPeriodFormatted = intent.getStringExtra(INTENT_BILL_PERIOD_FORMATTED);
            // Missing extras fall back to 0, so an intent without a retry count counts as the
            // first attempt.
            long alarmDate = intent.getLongExtra(INTENT_ALARM_DATE, 0);
            int intentRetry = intent.getIntExtra(INTENT_BILL_RETRY, 0);
            int notificationId = intent.getIntExtra(INTENT_NOTIFICATION_ID, 0);
            
            // Perform bill inquiry before post the bill
            boolean isConnAvailable = Utils.checkConn(this, false);
            // Without a connection the inquiry is skipped and counted as one failed attempt, which
            // is why intentRetry + 1 is passed on.
            if(isConnAvailable)
            {
            	// do bill inquiry
            	// Create asynchronous http connection
            	BillInquiryConnection conn = new BillInquiryConnection(this, customerCode, 
            			true,
                		// Set on complete listener
                		new BillInquiryCallback(this, billPeriodFormatted, customerCode, billPeriod, notificationId, alarmDate, intentRetry));

                // Finally after the connection has been setup properly we do asynchronous connection
                conn.execute();
            }
            else
            {
            	// no connection, count this as a failed attempt
            	postNotification(notificationId, customerCode, billPeriod, billPeriodFormatted, alarmDate, intentRetry + 1);
            }
        }
        
        // Not sticky, so a killed service is not restarted with a null intent; the next alarm
        // starts it again.
        return START_NOT_STICKY;
    }

    /** Post the notification of the given service */
	public static void showNotification(NotifyService service, int notificationId, 
			String customerCode, String billPeriod, String billPeriodFormatted, long alarmDate, int intentRetry)
	{
		service.postNotification(notificationId, customerCode, billPeriod, billPeriodFormatted, alarmDate, intentRetry);
	}
	
	/** Retry the inquiry while retries remain, else post a Top Notification on the Android Notification Manager */
	public final void postNotification(int notificationId, String customerCode, String billPeriod, 
			String billPeriodFormatted, long alarmDate, int intentRetry)
	{		
		// Retry values 0 through 3 hand off to RetryNotificationThread. Only at 4 or more is the
		// error notification posted, e.g. a value of 4 reaches the else branch.
		if(intentRetry <= 3)
		{
        	RetryNotificationThread notThread = new RetryNotificationThread(NotifyService.this, 
        			customerCode, 
        			alarmDate, 
        			billPeriod, 
        			billPeriodFormatted,
        			intentRetry,
        			notificationId);
        	notThread.start();
		}
		else
		{
			String notificationSubtext = getString(R.string.your_bill_notification_information_error_template);
			// no bill data is passed on
			notifyBill(notificationId, customerCode, billPeriod, billPeriodFormatted, notificationSubtext, null);

			scheduleNextMonth(customerCode);
		}
	}

	/** Posts the reminder for the period, tapping it opens home with these extras; bill may be null */
	public final void notifyBill(int notificationId, String customerCode, String billPeriod,
			String billPeriodFormatted, String notificationSubtext, TransactionResponse bill)
	{
			// The template receives the formatted period, e.g. "03/2024" as built by AlarmTask.
			String notificationText = String.format(getString(R.string.bill_reminder), 
						billPeriodFormatted);

			long notificationTime = System.currentTimeMillis();
			
			NotificationCompat.Builder notBuilder = 
					new NotificationCompat.Builder(this, null)
			        .setSmallIcon(R.drawable.ic_launcher)
			        .setContentTitle(notificationText)
			        .setContentText(notificationSubtext)
			        .setPriority(Notification.PRIORITY_MAX)
			        .setAutoCancel(true)
			        .setStyle(new NotificationCompat.BigTextStyle()
					        .bigText(notificationSubtext)
					        );

			// Create an intent specifying the explicit activity that needs to run in response 
			// to the user's gesture
			Intent resultIntent = new Intent(this, HomeActivity.class);
	        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle notificationBundle = new Bundle();
			// These extras mirror what HomeActivity.onCreate reads. With bill data it shows that
			// bill; without, it opens the inquiry for this customer code and period.
			notificationBundle.putBoolean(INTENT_NOTIFY, true);
			notificationBundle.putString(INTENT_CUSTOMER_CODE, customerCode);
			notificationBundle.putString(INTENT_BILL_PERIOD, billPeriod);
			notificationBundle.putString(INTENT_BILL_PERIOD_FORMATTED, billPeriodFormatted);
			notificationBundle.putParcelable(INTENT_BILL_DATA, bill);
			
			resultIntent.putExtras(notificationBundle);
	        
	        // unique action so every pending intent is kept apart
	        resultIntent.setAction(Long.toString(System.currentTimeMillis()));
			
			// The request code is the notification id. With FLAG_UPDATE_CURRENT, a matching
			// pending intent keeps its identity but gets these extras.
			PendingIntent resultPendingIntent = 
					PendingIntent.getActivity(this, 
							notificationId,
							resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			
			notBuilder.setContentIntent(resultPendingIntent);
			
			notBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

		// The notification tag is the MD5 hex of customer code plus bill period, with id 0. A
		// second post for the same code and period replaces the first, while other periods stack.
		MD5 md5 = new MD5();
        md5.Update(customerCode + billPeriod);
        
        // use a string as notification id
        String notificationData = md5.asHex();
		
		md5.Final();
		Notification notif = notBuilder.build();
		
		notificationManager.notify(notificationData, 0, notif);
        
	}

	/** Called after the last failed try and after a successful check (BillInquiryCallback) */
	public final void scheduleNextMonth(String customerCode)
	{
		// Handle repeat notification on every month, insert new alarm for next notification
		
		NotificationModel notModel = NotificationDAO.findByCustomerCode(customerCode);
		// Only a customer with a saved reminder whose isRepeat is 1 gets an alarm for the
		// following month.
		if(notModel != null)
        {
			if(notModel.getIsRepeat() == 1)
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(notModel.getReminderTimestamp());
				
				// alarm should be repeated on the next month
				int month = calendar.get(Calendar.MONTH) + 1;
				if(month > 11)
				{
					// change to January of the next year
					int year = calendar.get(Calendar.YEAR);
					calendar.set(Calendar.YEAR, year + 1);
					calendar.set(Calendar.MONTH, Calendar.JANUARY);
				}
				else
				{
					calendar.add(Calendar.MONTH, 1);
				}
				
				// refresh notification model object
				notModel.setReminderTimestamp(calendar.getTimeInMillis());
				notModel.setReminderDate(calendar.getTime().toString());
				
				// update model to the database
				NotificationDAO.update(notModel.getId(), notModel);
				
				// create alarm for the next month
				AlarmTask alarmTask = new AlarmTask(NotifyService.this, calendar, notModel);
				// run() is called directly on this thread; it only schedules the alarm and
				// returns.
				alarmTask.run();
			}
        }
	}
}
