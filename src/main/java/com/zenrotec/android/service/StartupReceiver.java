package com.zenrotec.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrotec.android.dao.NotificationDAO;
import com.zenrotec.android.model.NotificationModel;
import com.zenrotec.android.service.task.AlarmTask;

import java.util.Calendar;
import java.util.List;

/**
 * On boot, every saved reminder is scheduled again. Future ones keep their stored time, past
 * repeating ones move one month ahead, and past non-repeating ones get no alarm.
 */
public class StartupReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        // alarms are lost on reboot, so they are set again here
        if(intent.getAction().equals(android.content.Intent.ACTION_BOOT_COMPLETED))
        {
        	// Any exception ends the loop silently, so reminders after a failing one are not
        	// scheduled.
        	try
        	{
        		//
        		// Set reminder with alarm instead of service
        		//
        		
        		// get all data from notification model
            	List<NotificationModel> notifList = NotificationDAO.findAll();
            	
            	// get current time in milliseconds
            	long nowInMilis = Calendar.getInstance().getTimeInMillis();
            	
            	// create alarm for upcoming alarms, check if reminder date is upcoming date (date is later than now)
            	for(NotificationModel model : notifList)
            	{
            		// Only strictly later times count as upcoming; a reminder exactly at now is
            		// treated as past.
            		if(model.getReminderTimestamp() > nowInMilis)
            		{
            			Calendar calendar = Calendar.getInstance();
            			calendar.setTimeInMillis(model.getReminderTimestamp());
	            		
	        			AlarmTask alarmTask = new AlarmTask(context, calendar, model);
	        			alarmTask.run();
            		}
            		else if(model.getIsRepeat() == 1)
            		{
            			// Only one month is added, so a reminder more than a month overdue stays
            			// in the past. AlarmManager fires such an alarm at once.
            			Calendar calendar = Calendar.getInstance();
        				calendar.setTimeInMillis(model.getReminderTimestamp());
        				
        				// alarm should be repeated on the next month
        				int month = calendar.get(Calendar.MONTH) + 1;
        				// Same month wrap as in NotifyService.scheduleNextMonth; keep both in step.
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
        				model.setReminderTimestamp(calendar.getTimeInMillis());
        				model.setReminderDate(calendar.getTime().toString());
        				
        				// update model to the database
        				NotificationDAO.update(model.getId(), model);
        				
        				// create alarm for the next month
        				AlarmTask alarmTask = new AlarmTask(context, calendar, model);
        				alarmTask.run();
            		}
            	}
        	}
        	catch(Exception e)
        	{
        		
        	}
        }
    } 
 }
