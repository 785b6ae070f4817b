/*
 * Checks that CustomerAutoCompleteAdapter, attached to an AutoCompleteTextView in a bare activity,
 * offers saved customer codes for the typed text. Two customers are saved through CustomerDataDAO.
 * offered then types text, waits for the dropdown and returns the text of every adapter row in
 * order. A lowercase part of one name yields only that customer's code, and a digit run shared by
 * both codes yields both, so matching covers both names and codes.
 */
package com.zenrotec.android.library;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenrotec.android.dao.CustomerDataDAO;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.ui.adapter.CustomerAutoCompleteAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomerAutoCompleteTest {

    @Test
    public void offersMatchingSavedCodes() throws Exception {
        save("0215551234", "Budi Santoso");
        save("0315559876", "Andi Wijaya");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoCompleteTextView view = new AutoCompleteTextView(activity);
        activity.setContentView(view);
        // The one-line dropdown layout with text1 makes every row a single TextView, which offered
        // relies on when it casts.
        view.setAdapter(new CustomerAutoCompleteAdapter(activity, android.R.layout.simple_dropdown_item_1line, android.R.id.text1));

        assertEquals(Arrays.asList("0315559876"), offered(view, "andi"));
        assertEquals(Arrays.asList("0215551234", "0315559876"), offered(view, "555"));
    }

    static void save(String code, String name) {
        CustomerDataModel customer = new CustomerDataModel();
        customer.setCustomerCode(code);
        customer.setCustomerName(name);
        CustomerDataDAO.insert(customer);
    }

    static List<String> offered(AutoCompleteTextView view, String text) throws InterruptedException {
        // Dismissed first so the popup showing below reflects filtering of the new text, not an
        // earlier popup.
        view.dismissDropDown();
        view.setText(text);
        // Filtering results reach the view through the main looper, so each round idles it until
        // the popup shows, up to 200 rounds. If the popup never shows, the adapter's current rows
        // are read anyway.
        for (int i = 0; i < 200 && !view.isPopupShowing(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> shown = new ArrayList<String>();
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((TextView) adapter.getView(i, null, null)).getText().toString());
        }
        return shown;
    }
}
