/*
 * Exercises the bill-inquiry screen of the home activity against a BillServer. The server listens
 * on the port of MyApplication.SERVER and reads from a per-test temporary data folder. Tests press
 * keypad buttons through check, read alert messages through alert, and take the invoice view added
 * to homeContainer through invoice; each waiting helper idles the main looper in 50 ms rounds for
 * up to 200 rounds. The tests cover input validation, no network, paid and unknown codes, a
 * stopped server, the invoice's share, pay and add-favourite buttons, and the favourites picker
 * dialog.
 */
package com.zenrotec.android.inquiry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrotec.android.Device;
import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.dao.CustomerDataDAO;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.fragment.HomeFragment;
import com.zenrotec.stub.BillServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bill inquiry, invoice and favourite picker, against the stand-in bill server. */
@RunWith(RobolectricTestRunner.class)
public class InquiryTest {
    /**
     * Read from the app's configured server URI so the app's requests reach the local server;
     * URI.getPort gives -1 when the URI names no port.
     */
    static final int PORT = URI.create(MyApplication.SERVER).getPort();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept as a field so a test that stops the server can start it again on the same files.
     */
    File data;
    BillServer server;
    HomeActivity home;
    HomeFragment inquiry;

    @Before
    public void setUp() throws Exception {
        // no update published, so no update prompt comes between the alerts read here
        data = tmp.newFolder();
        // The relative path resolves against the working directory of the test run.
        Files.copy(new File("stubs/data/customers.txt").toPath(), new File(data, "customers.txt").toPath());
        new File(data, "update.txt").createNewFile();
        server = BillServer.start(PORT, data);
        Device.installPlayServices();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Item 0 of the pager adapter is the inquiry fragment; the tests reach its views through
        // the activity with view.
        inquiry = (HomeFragment) HomeActivity.getPagerAdapter(home).getItem(0);
    }

    @After
    public void tearDown() {
        // Null when setUp failed before the server started.
        if (server != null) server.stop();
    }

    View view(int id) {
        return home.findViewById(id);
    }

    /** Types the code on the keypad and presses check. */
    void check(String code) {
        // Each character picks DIGITS[c - '0'], so '7' presses btnNumber7. A non-digit falls
        // outside 0..9 and throws ArrayIndexOutOfBoundsException, and an empty code presses only
        // check. Digits add to whatever the field already holds.
        for (char c : code.toCharArray()) view(DIGITS[c - '0']).performClick();
        view(R.id.buttonCheck).performClick();
    }

    /**
     * Ordered so that each index equals the digit its button types.
     */
    static final int[] DIGITS = {R.id.btnNumber0, R.id.btnNumber1, R.id.btnNumber2, R.id.btnNumber3,
            R.id.btnNumber4, R.id.btnNumber5, R.id.btnNumber6, R.id.btnNumber7, R.id.btnNumber8, R.id.btnNumber9};

    /** Waits up to 10 s for a showing alert other than the progress dialog; closes it, gives its message. */
    String alert() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // ProgressDialog extends AlertDialog, so the progress shown during a request is latest
            // until it closes and is skipped by the test below.
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing() && !(d instanceof ProgressDialog)) {
                // Dismissed so the next call does not return the same dialog: once not showing, it
                // is passed over until a newer alert appears.
                d.dismiss();
                return shadowOf(d).getMessage().toString();
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After about 10 s with no alert, null makes the caller's assertEquals fail.
        return null;
    }

    /** Checks the code and waits for its invoice, the view over the keypad. */
    View invoice(String code) throws InterruptedException {
        check(code);
        ViewGroup cover = (ViewGroup) view(R.id.homeContainer);
        // Polls until the inquiry adds a child to homeContainer; if none comes within 200 rounds,
        // getChildAt(0) returns null.
        for (int i = 0; i < 200 && cover.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cover.getChildAt(0);
    }

    @Test
    public void keypadEditsAndCheckOpensInvoiceOverKeypad() throws Exception {
        EditText field = (EditText) view(R.id.txtCustomerCode);
        check("98");
        // Clear empties the field left by "98", and pressing 7 then backspace removes the digit
        // again, so the field must end up empty.
        view(R.id.buttonClearText).performClick();
        view(R.id.btnNumber7).performClick();
        view(R.id.btnBackspace).performClick();
        assertEquals("", field.getText().toString());

        View invoice = invoice("0215551234");
        WebView web = invoice.findViewById(R.id.webView1);
        // The invoice's WebView received its HTML through loadDataWithBaseURL, so the customer
        // name from the server's data must appear in that HTML.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Budi Santoso"));
    }

    @Test
    public void checkRefusesEmptyShortCodeAndNoNetwork() throws Exception {
        check("");
        assertEquals(home.getString(R.string.please_enter_customer_code), alert());
        // The field still holds the five digits, so pressing 6 below makes "123456". That code
        // passes the length check and reaches the network check.
        check("12345");
        assertEquals(home.getString(R.string.please_enter_customer_area_code), alert());

        // A null active network makes the ConnectivityManager report no connection.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        check("6");
        assertEquals(home.getString(R.string.inquiry_no_connection), alert());
    }

    @Test
    public void paidUnknownAndServerDownGiveAlerts() throws Exception {
        check("0225550000");
        assertEquals(home.getString(R.string.bill_is_already_paid), alert());
        // Cleared first because check appends digits to the code already in the field.
        view(R.id.buttonClearText).performClick();
        check("0999999999");
        assertEquals(home.getString(R.string.inquiry_error), alert());
        server.stop();
        // Check alone re-sends the code still in the field, this time to a stopped server.
        view(R.id.buttonCheck).performClick();
        assertEquals(home.getString(R.string.inquiry_error), alert());
        // Started again on the same data folder so tearDown has a running server to stop.
        server = BillServer.start(PORT, data);
    }

    @Test
    public void invoiceSharesPaysSavesFavouriteAndGoesBack() throws Exception {
        View invoice = invoice("0215551234");
        invoice.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser, and the actual send intent is carried in its EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Budi Santoso"));

        invoice.findViewById(R.id.btnPay).performClick();
        assertEquals(home.getString(R.string.application_is_not_yet_installed, home.getString(R.string.tagihanpulsa)),
                ShadowToast.getTextOfLatestToast());
        // With the payment app not installed, pay shows a toast and then opens that app's store
        // page.
        assertEquals("market://details?id=com.tagihanpulsa.android", shadowOf(home).getNextStartedActivity().getDataString());

        invoice.findViewById(R.id.btnAddFav).performClick();
        assertEquals(home.getString(R.string.add_favorite_success), alert());
        // Add-favourite stores the customer through CustomerDataDAO under the checked code.
        assertEquals("Budi Santoso", CustomerDataDAO.findByCustomerCode("0215551234").getCustomerName());

        invoice.findViewById(R.id.btnBack).performClick();
        // Back removes the invoice view from homeContainer, leaving the keypad uncovered.
        assertEquals(0, ((ViewGroup) view(R.id.homeContainer)).getChildCount());
        view(R.id.buttonClearText).performClick();
        // For a code already saved as a favourite, the invoice hides its add-favourite button.
        assertEquals(View.GONE, invoice("0215551234").findViewById(R.id.btnAddFav).getVisibility());
    }

    @Test
    public void billWithoutPrintTextHasNothingToShare() throws Exception {
        invoice("0315559876").findViewById(R.id.btnShare).performClick();
        assertEquals(home.getString(R.string.no_data_to_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerFiltersClearsClosesAndFillsField() throws Exception {
        view(R.id.btnFavorite).performClick();
        // With no favourite saved, the button shows an alert instead of the picker.
        assertEquals(home.getString(R.string.no_favorite_yet), alert());

        save("0215551234", "Budi Santoso");
        save("0225550000", "Siti Rahma");
        view(R.id.btnFavorite).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.listViewCustomer);
        EditText search = picker.findViewById(R.id.txtSearch);
        // A lowercase search matches one of the two saved names, so the picker's filter ignores
        // case.
        search.setText("siti");
        assertEquals(1, list.getAdapter().getCount());
        picker.findViewById(R.id.buttonClearText).performClick();
        assertEquals(2, list.getAdapter().getCount());
        picker.findViewById(R.id.buttonClose).performClick();
        assertFalse(picker.isShowing());

        view(R.id.btnFavorite).performClick();
        picker = ShadowDialog.getLatestDialog();
        list = picker.findViewById(R.id.listViewCustomer);
        search = picker.findViewById(R.id.txtSearch);
        search.setText("Siti");
        // Clicking the first filtered row fills the code field with that customer's code and
        // closes the picker.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("0225550000", ((EditText) view(R.id.txtCustomerCode)).getText().toString());
        assertFalse(picker.isShowing());
    }

    /**
     * Inserts a favourite straight through the DAO with an empty address, to seed the picker
     * without using the invoice screen.
     */
    static void save(String code, String name) {
        CustomerDataModel c = new CustomerDataModel();
        c.setCustomerCode(code);
        c.setCustomerName(name);
        c.setCustomerAddress("");
        CustomerDataDAO.insert(c);
    }
}
