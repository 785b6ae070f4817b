/*
 * Seeds three reminders through Tools.reminder: one two days ahead, a repeating one dated 31
 * January of last year, and a non-repeating one three days past. It then broadcasts BOOT_COMPLETED
 * and idles the main looper. The repeating reminder must move one month, with its stored timestamp
 * and date string updated. Tools.assertAlarms is given only the moved reminder and the future one.
 */
package com.zenrotec.android.reminders;

import android.content.Intent;
import android.os.Looper;

import com.zenrotec.android.dao.NotificationDAO;
import com.zenrotec.android.model.NotificationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    @Test
    public void bootSetsFutureAlarmsAndMovesPastRepeatingOnesAMonth() {
        // One day is 86,400,000 ms; the long suffix keeps products such as 3 * day in long
        // arithmetic.
        long day = 24 * 60 * 60 * 1000L;
        long now = System.currentTimeMillis();
        NotificationModel future = Tools.reminder("0215551234", now + 2 * day, 0);
        Calendar past = Calendar.getInstance();
        // the 31st, which the next month lacks: it moves to February's last day, not into March
        past.set(past.get(Calendar.YEAR) - 1, Calendar.JANUARY, 31);
        NotificationModel pastMonthly = Tools.reminder("0225550000", past.getTimeInMillis(), 1);
        Tools.reminder("0315559876", now - 3 * day, 0);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // Calendar.add clamps 31 January to the last day of February, which gives the value the
        // boot handler must have stored.
        past.add(Calendar.MONTH, 1);
        assertEquals(past.getTimeInMillis(), NotificationDAO.findByCustomerCode("0225550000").getReminderTimestamp());
        // The date is stored as Date.toString of the new time.
        assertEquals(past.getTime().toString(), NotificationDAO.findByCustomerCode("0225550000").getReminderDate());
        Tools.assertAlarms(pastMonthly, future);
    }
}
