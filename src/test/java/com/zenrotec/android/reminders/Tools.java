/*
 * Static helpers shared by the reminder tests: building the home screen with Play services
 * present, reaching the favourites list and its rows, writing customers and reminders straight
 * through the DAOs, passing intents through a Parcel, polling the main looper, and asserting on
 * scheduled alarms and list contents. Rows are built fresh through the adapter's getView each
 * time, so they show the adapter's current data, not what happens to be on screen.
 */
package com.zenrotec.android.reminders;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotec.android.Device;
import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.dao.CustomerDataDAO;
import com.zenrotec.android.dao.NotificationDAO;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.model.NotificationModel;
import com.zenrotec.android.service.NotifyService;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.fragment.FavoriteFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the favourites and reminder tests. */
class Tools {
    // the port the app is pointed at (surefire sets -Dbill.server)
    static final int PORT = java.net.URI.create(MyApplication.SERVER).getPort();

    /** Runs the main looper until the value shows (10 s at most). */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // 200 tries 50 ms apart give the 10 s limit; each try runs the main looper first, so
        // results posted from other threads are delivered before the value is read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(50);
        }
        // Failing the test here keeps callers from ever getting null.
        throw new AssertionError("timed out");
    }

    /** The intent as another process gets it: through a Parcel. */
    static Intent carry(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Reading must start at the beginning, where writing put the intent.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // The copy's extras need a class loader that knows the app's Parcelable types such as
        // CustomerDataModel.
        copy.setExtrasClassLoader(Tools.class.getClassLoader());
        return copy;
    }

    static HomeActivity home(Intent intent) {
        // Play services must be present before the activity is built; without them home's
        // missing-services dialog closes the screen when its cancel button is pressed.
        Device.installPlayServices();
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    static ListView favorites(HomeActivity home) {
        return ((FavoriteFragment) HomeActivity.getPagerAdapter(home).getItem(HomeActivity.TAB_FAVORITE)).listView;
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row.
        return list.getAdapter().getView(position, null, list);
    }

    static void favorite(String code, String name) {
        CustomerDataModel m = new CustomerDataModel();
        m.setCustomerCode(code);
        m.setCustomerName(name);
        CustomerDataDAO.insert(m);
    }

    static NotificationModel reminder(String code, long time, int repeat) {
        NotificationModel m = new NotificationModel();
        m.setCustomerCode(code);
        m.setReminderTimestamp(time);
        m.setIsRepeat(repeat);
        // The model handed to the DAO is returned, so callers can pass it to assertAlarms.
        NotificationDAO.insert(m);
        return m;
    }

    /** Asserts that the stored reminders, and only they, have their NotifyService alarm. */
    static void assertAlarms(NotificationModel... reminders) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        // The count must match exactly, so an alarm left over from a replaced reminder fails.
        assertEquals(reminders.length, alarms.size());
        for (int i = 0; i < reminders.length; i++) {
            NotificationModel stored = NotificationDAO.findByCustomerCode(reminders[i].getCustomerCode());
            // Alarms are matched by position, so reminders must be passed in the order their
            // alarms were scheduled.
            ScheduledAlarm alarm = alarms.get(i);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Each alarm's request code must be the stored reminder's id and its trigger time the
            // stored timestamp, with an intent for NotifyService carrying the customer's code.
            assertEquals(stored.getId(), shadowOf(alarm.operation).getRequestCode());
            assertEquals(stored.getReminderTimestamp(), alarm.triggerAtTime);
            assertEquals(NotifyService.class.getName(), intent.getComponent().getClassName());
            assertEquals(stored.getCustomerCode(), intent.getStringExtra(NotifyService.INTENT_CUSTOMER_CODE));
        }
    }

    static void assertCustomers(ListView list, String... codes) {
        // The list must hold exactly these codes, in this order.
        assertEquals(codes.length, list.getAdapter().getCount());
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], text(row(list, i), R.id.customer_code));
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
