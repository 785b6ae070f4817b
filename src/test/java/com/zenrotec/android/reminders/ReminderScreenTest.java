/*
 * Drives the reminder screen end to end under Robolectric. A favourite is stored, the home screen
 * is built, and save opens the reminder screen from the first favourite row, picks a date and
 * time, saves, and hands the result back to home as the system would. The test then checks the
 * row's text and button, the stored record and the scheduled alarms, first after adding a reminder
 * and then after updating it. save needs a home activity built by Tools.home, and it always reads
 * the reminder back by the code 0215551234.
 */
package com.zenrotec.android.reminders;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.zenrotec.android.R;
import com.zenrotec.android.dao.NotificationDAO;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.model.NotificationModel;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.activity.NotificationSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderScreenTest {
    @Test
    public void addThenUpdateKeepsOneReminderWithOneAlarm() throws Exception {
        // The customer is stored before the home screen is built, so it is row 0 of the favourites
        // list.
        Tools.favorite("0215551234", "Budi Santoso");
        HomeActivity home = Tools.home(null);

        // Calendar months count from zero, so Calendar.MARCH with day 7, 9:05 and repeat on gives
        // the row text "7 Mar 2030 09:05".
        NotificationModel first = save(home, Calendar.MARCH, 7, 9, 5, true);
        View row = Tools.row(Tools.favorites(home), 0);
        assertEquals(String.format(home.getString(R.string.reminder_on_template), "7 Mar 2030 09:05",
                home.getString(R.string.repeated)), Tools.text(row, R.id.customer_reminder));
        // Once a reminder exists, the row's button offers an update instead of an add.
        assertEquals(home.getString(R.string.update_notification), Tools.text(row, R.id.btnAddNotification));
        Tools.assertAlarms(first);
        // The stored date text is Date.toString of the stored timestamp, so both fields name the
        // same moment.
        assertEquals(new Date(first.getReminderTimestamp()).toString(), first.getReminderDate());

        NotificationModel second = save(home, Calendar.APRIL, 1, 18, 30, false);
        // Saving again for the same customer replaces the record instead of adding a second one.
        assertEquals(1, NotificationDAO.findAll().size());
        // With repeat off, an empty string stands where the repeated label was.
        assertEquals(String.format(home.getString(R.string.reminder_on_template), "1 Apr 2030 18:30", ""),
                Tools.text(Tools.row(Tools.favorites(home), 0), R.id.customer_reminder));
        // A single reminder passed here means exactly one alarm may be scheduled: the old alarm
        // must be gone.
        Tools.assertAlarms(second);
    }

    /** Add/update reminder on the first row, pick a time in 2030 and save. */
    static NotificationModel save(HomeActivity home, int month, int day, int hour, int minute, boolean repeat) {
        // The click must start the reminder screen for a result, with SETTING_NOTIFICATION as the
        // request code.
        Tools.row(Tools.favorites(home), 0).findViewById(R.id.btnAddNotification).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(HomeActivity.SETTING_NOTIFICATION, started.requestCode);
        // The intent goes through a Parcel, so the customer extra must survive being written and
        // read back.
        Intent intent = Tools.carry(started.intent);

        // the row's customer, with the reminder it has so far, reaches the screen intact
        CustomerDataModel customer = intent.getParcelableExtra("data");
        // On the first save there is no record yet, so the customer must carry 0 for both
        // timestamp and repeat.
        NotificationModel before = NotificationDAO.findByCustomerCode("0215551234");
        assertEquals("Budi Santoso", customer.getCustomerName());
        assertEquals(before == null ? 0 : before.getReminderTimestamp(), customer.getReminderTimestamp());
        assertEquals(before == null ? 0 : before.getIsRepeat(), customer.getIsRepeat());

        NotificationSetting screen = Robolectric.buildActivity(NotificationSetting.class, intent).setup().get();
        screen.datePicker.updateDate(2030, month, day);
        screen.timePicker.setCurrentHour(hour);
        screen.timePicker.setCurrentMinute(minute);
        ((CheckBox) screen.findViewById(R.id.chkRepeat)).setChecked(repeat);
        screen.findViewById(R.id.btnSave).performClick();
        // Runs the tasks posted by the save click, such as the one that shows the toast and
        // finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.reminder_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Delivers the screen's result code and intent to home's onActivityResult, which refreshes
        // the favourites.
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        return NotificationDAO.findByCustomerCode("0215551234");
    }
}
