/*
 * Looks up a bill on the inquiry tab against the local BillServer, saves it as a favourite from
 * the invoice, and checks that it is listed both on this home screen and on a newly built one,
 * which must read it from the database. The server is stopped in finally, so a failed assertion
 * still frees the port.
 */
package com.zenrotec.android.reminders;

import com.zenrotec.android.R;
import com.zenrotec.android.model.TransactionResponse;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.fragment.HomeFragment;
import com.zenrotec.android.ui.fragment.InvoiceFragment;
import com.zenrotec.stub.BillServer;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Test
    public void favouriteSavedFromInvoiceListsAndOutlivesTheHomeScreen() throws Exception {
        BillServer server = BillServer.start(Tools.PORT);
        try {
            HomeActivity home = Tools.home(null);
            HomeFragment inquiry = (HomeFragment) HomeActivity.getPagerAdapter(home).getItem(HomeActivity.TAB_BILL_INQUIRY);
            inquiry.setInquiryText("0215551234");
            inquiry.getView().findViewById(R.id.buttonCheck).performClick();
            // The reply arrives from a background request, so the main looper is run until the
            // invoice fragment with this tag appears.
            InvoiceFragment invoice = Tools.waitFor(() ->
                    (InvoiceFragment) inquiry.getChildFragmentManager().findFragmentByTag("INVOICE_FORM"));

            // the invoice's arguments through a Parcel, as when the fragment is restored
            TransactionResponse bill = Tools.carry(new Intent().putExtras(invoice.getArguments())).getParcelableExtra("data");
            // Number, name and amount must match what the stub server answered for this code.
            assertEquals("0215551234", bill.bill_number);
            assertEquals("Budi Santoso", bill.bill_name);
            assertEquals(125000, bill.bill_amount);
            // The print field must come out of the Parcel equal to the fragment's own response.
            assertEquals(invoice.response.print, bill.print);

            invoice.getView().findViewById(R.id.btnAddFav).performClick();
            Tools.assertCustomers(Tools.favorites(home), "0215551234");
            // A second, newly built home screen still lists the favourite.
            Tools.assertCustomers(Tools.favorites(Tools.home(null)), "0215551234");
        } finally {
            server.stop();
        }
    }
}
