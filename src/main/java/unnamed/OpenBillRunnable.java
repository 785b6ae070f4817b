package unnamed;

import com.zenrotec.android.conn.BillInquiryConnection;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.fragment.HomeFragment;

/**
 * After an error reminder is tapped: puts the customer's code on the inquiry tab and checks its bill.
 */
public class OpenBillRunnable implements Runnable {
    public HomeActivity activity;
    public String billPeriodFormatted;
    public String customerCode;

    public OpenBillRunnable(HomeActivity activity, String billPeriodFormatted, String customerCode) {
        this.activity = activity;
        this.billPeriodFormatted = billPeriodFormatted;
        this.customerCode = customerCode;
    }

    @Override
    public void run() {
        activity.setInquiryText(customerCode);

        HomeFragment homeFragment = (HomeFragment) HomeActivity.getPagerAdapter(activity)
                .getItem(HomeActivity.TAB_BILL_INQUIRY);
        // the reply reaches the fragment, which shows the invoice
        new BillInquiryConnection(activity, customerCode, false, homeFragment).execute();
    }
}
