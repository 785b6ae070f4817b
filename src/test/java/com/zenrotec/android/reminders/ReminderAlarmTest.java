/*
 * Follows a repeating reminder from alarm to notification to the screen it opens. fire stores a
 * reminder, runs AlarmTask and takes the intent saved in the next scheduled alarm's PendingIntent.
 * It hands that intent to a NotifyService built by Robolectric, and replays every service restart
 * into onStartCommand until a notification is posted. tap opens HomeActivity from the
 * notification's content intent and returns the inquiry fragment. With the server up, the
 * notification carries the bill and the reminder moves a month. With no server, three retries lead
 * to an error text, and the inquiry opens with the code filled in.
 */
package com.zenrotec.android.reminders;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenrotec.android.R;
import com.zenrotec.android.dao.NotificationDAO;
import com.zenrotec.android.model.NotificationModel;
import com.zenrotec.android.service.NotifyService;
import com.zenrotec.android.service.task.AlarmTask;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.fragment.HomeFragment;
import com.zenrotec.android.ui.fragment.InvoiceFragment;
import com.zenrotec.stub.BillServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import unnamed.RetryNotificationThread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {
    /**
     * The Robolectric application; every system service used here comes from it.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Test
    public void serverUpPostsBillThatOpensInvoiceAndRepeatMovesToJanuary() throws Exception {
        BillServer server = BillServer.start(Tools.PORT);
        try {
            Notification n = fire("0215551234", 2030, Calendar.DECEMBER, new ArrayList<Integer>());
            // tag: hex MD5 of code + period
            assertEquals(n, shadowOf(manager()).getNotification("e6a5770f9e3b79e2c04b13c1f64e4dd2", 0));
            // Calendar.DECEMBER is 11, so the title's "12/2030" shows the month 1-based.
            assertEquals(String.format(app.getString(R.string.bill_reminder), "12/2030"), n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(String.format(app.getString(R.string.reminder_bill_text_template), "Budi Santoso", 125000),
                    n.extras.getString(Notification.EXTRA_TEXT));

            HomeFragment inquiry = tap(n);
            InvoiceFragment invoice = Tools.waitFor(() ->
                    (InvoiceFragment) inquiry.getChildFragmentManager().findFragmentByTag("INVOICE_FORM"));
            assertEquals("Budi Santoso", invoice.response.bill_name);
            // A December 2030 reminder repeats into the next year: 15 January 2031 at 09:00.
            assertMovedTo("0215551234", 2031, Calendar.JANUARY);
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverDownRetriesThreeTimesThenErrorOpensInquiry() throws Exception {
        // The static delay is zeroed so retries run without waiting, and restored in finally so a
        // failure does not leave it changed.
        long delay = RetryNotificationThread.RETRY_DELAY_MILLIS;
        RetryNotificationThread.RETRY_DELAY_MILLIS = 0;
        try {
            // no bill server runs (and the stand-in would not know this number either)
            List<Integer> retries = new ArrayList<Integer>();
            Notification n = fire("0999999999", 2030, Calendar.MAY, retries);
            // Each restart's INTENT_BILL_RETRY value is recorded, or -1 when absent, so three
            // restarts numbered 1 to 3 are expected before the error notification.
            assertEquals("[1, 2, 3]", retries.toString());
            assertEquals(app.getString(R.string.your_bill_notification_information_error_template),
                    n.extras.getString(Notification.EXTRA_TEXT));

            HomeFragment inquiry = tap(n);
            assertEquals("0999999999", inquiry.inputField.getText().toString());
            // Even after the failed fetch the reminder moves on a month, from May to June.
            assertMovedTo("0999999999", 2030, Calendar.JUNE);
        } finally {
            RetryNotificationThread.RETRY_DELAY_MILLIS = delay;
        }
    }

    /** Sets a monthly reminder's alarm, delivers it to the service, feeding the service its own restarts. */
    Notification fire(String code, int year, int month, List<Integer> retries) throws Exception {
        // Month is the zero-based Calendar constant, and unlike Calendar.getInstance this
        // constructor sets seconds and milliseconds to zero, so assertMovedTo can rebuild the
        // exact timestamp.
        Calendar at = new GregorianCalendar(year, month, 15, 9, 0);
        NotificationModel reminder = Tools.reminder(code, at.getTimeInMillis(), 1);
        new AlarmTask(app, at, reminder).run();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The intent saved in the alarm's PendingIntent is passed through Tools.carry before
        // delivery.
        Intent alarm = Tools.carry(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent());

        NotifyService service = Robolectric.buildService(NotifyService.class, alarm).create().get();
        // create does not call onStartCommand, so the first start is delivered by hand with start
        // id 1. Replays use retries.size() + 1, giving ids 2, 3 and 4.
        service.onStartCommand(alarm, 0, 1);
        // On each poll, a pending restart is fed back to the service. Returning null keeps
        // Tools.waitFor waiting until the first posted notification can be returned.
        return Tools.waitFor(() -> {
            Intent restart = shadowOf((Application) app).getNextStartedService();
            if (restart != null) {
                retries.add(restart.getIntExtra(NotifyService.INTENT_BILL_RETRY, -1));
                service.onStartCommand(Tools.carry(restart), 0, retries.size() + 1);
            }
            List<Notification> posted = shadowOf(manager()).getAllNotifications();
            return posted.isEmpty() ? null : posted.get(0);
        });
    }

    HomeFragment tap(Notification n) {
        HomeActivity home = Tools.home(Tools.carry(shadowOf(n.contentIntent).getSavedIntent()));
        // Advancing the looper by 200 ms runs delayed posts, such as the switch to the inquiry
        // tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeActivity.TAB_BILL_INQUIRY, home.viewPager.getCurrentItem());
        return (HomeFragment) HomeActivity.getPagerAdapter(home).getItem(HomeActivity.TAB_BILL_INQUIRY);
    }

    void assertMovedTo(String code, int year, int month) {
        NotificationModel reminder = NotificationDAO.findByCustomerCode(code);
        assertEquals(new GregorianCalendar(year, month, 15, 9, 0).getTimeInMillis(), reminder.getReminderTimestamp());
        // The stored date string must equal Date.toString of the stored timestamp.
        assertEquals(new Date(reminder.getReminderTimestamp()).toString(), reminder.getReminderDate());
        Tools.assertAlarms(reminder);
    }

    NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
