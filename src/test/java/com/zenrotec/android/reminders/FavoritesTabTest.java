/*
 * Covers the favourites tab with two saved favourites and a repeating reminder for the first, set
 * through AlarmTask while a BillServer runs. It checks the rows and the reminder text, and that a
 * recycled row is blanked. It then searches by name with the action button and by code with Enter.
 * The check-bill button must switch to the inquiry tab and load an invoice. Removal must delete
 * the reminder and leave no alarms. The list is fetched again through Tools.favorites after each
 * action.
 */
package com.zenrotec.android.reminders;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrotec.android.R;
import com.zenrotec.android.dao.NotificationDAO;
import com.zenrotec.android.model.NotificationModel;
import com.zenrotec.android.service.task.AlarmTask;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.fragment.HomeFragment;
import com.zenrotec.stub.BillServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTabTest {
    @Test
    public void listSearchCheckBillAndRemove() throws Exception {
        Tools.favorite("0215551234", "Budi Santoso");
        Tools.favorite("0315559876", "Andi Wijaya");
        Calendar at = Calendar.getInstance();
        // The five-argument set leaves seconds and milliseconds from now, and the minute 5 tests
        // that the row pads it as "09:05".
        at.set(2030, Calendar.MARCH, 7, 9, 5);
        NotificationModel reminder = Tools.reminder("0215551234", at.getTimeInMillis(), 1);

        BillServer server = BillServer.start(Tools.PORT);
        try {
            HomeActivity home = Tools.home(null);
            // Run directly rather than scheduled, so the alarm exists before the assertions.
            new AlarmTask(home, at, reminder).run();
            Tools.assertAlarms(reminder);
            ListView list = Tools.favorites(home);
            Tools.assertCustomers(list, "0215551234", "0315559876");
            View budi = Tools.row(list, 0);
            assertEquals("Budi Santoso", Tools.text(budi, R.id.customer_name));
            // The template is filled with the formatted date and the repeated label, since the
            // reminder was made with repeat flag 1.
            assertEquals(String.format(home.getString(R.string.reminder_on_template), "7 Mar 2030 09:05",
                    home.getString(R.string.repeated)), Tools.text(budi, R.id.customer_reminder));
            // A recycled row bound to a customer without a reminder shows none.
            assertEquals("", Tools.text(list.getAdapter().getView(1, budi, list), R.id.customer_reminder));

            // The search field and action button are looked up in the list's parent view.
            View tab = (View) list.getParent();
            EditText search = (EditText) tab.findViewById(R.id.txtSearch);
            // A lowercase search matches only the second favourite's name.
            search.setText("andi");
            tab.findViewById(R.id.actionButton).performClick();
            Tools.assertCustomers(Tools.favorites(home), "0315559876");
            search.setText("0215");
            // Only a key-down Enter is sent, and it alone must apply the search; "0215" matches by
            // code.
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            Tools.assertCustomers(Tools.favorites(home), "0215551234");

            Tools.row(Tools.favorites(home), 0).findViewById(R.id.btnCheckBill).performClick();
            HomeFragment inquiry = (HomeFragment) HomeActivity.getPagerAdapter(home).getItem(HomeActivity.TAB_BILL_INQUIRY);
            assertEquals(HomeActivity.TAB_BILL_INQUIRY, home.viewPager.getCurrentItem());
            assertEquals("0215551234", inquiry.inputField.getText().toString());
            // Polls until the INVOICE_FORM child fragment appears, which shows that check-bill
            // started an inquiry against the server.
            Tools.waitFor(() -> inquiry.getChildFragmentManager().findFragmentByTag("INVOICE_FORM"));

            Tools.row(Tools.favorites(home), 0).findViewById(R.id.btnRemoveFavorite).performClick();
            Tools.assertCustomers(Tools.favorites(home), "0315559876");
            // Removing the favourite also deletes its reminder. assertAlarms with no arguments
            // expects no alarm left.
            assertNull(NotificationDAO.findByCustomerCode("0215551234"));
            Tools.assertAlarms();
        } finally {
            server.stop();
        }
    }
}
