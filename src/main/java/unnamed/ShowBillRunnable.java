package unnamed;

import com.zenrotec.android.model.TransactionResponse;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.fragment.HomeFragment;

/**
 * After a bill reminder is tapped: puts the customer's code on the inquiry tab and shows the bill
 * the reminder already fetched.
 */
public class ShowBillRunnable implements Runnable {
    public HomeActivity activity;
    public TransactionResponse model;
    public String customerCode;

    public ShowBillRunnable(HomeActivity activity, TransactionResponse model, String customerCode) {
        this.activity = activity;
        this.model = model;
        this.customerCode = customerCode;
    }

    @Override
    public void run() {
        activity.setInquiryText(customerCode);

        HomeFragment homeFragment = (HomeFragment) HomeActivity.getPagerAdapter(activity)
                .getItem(HomeActivity.TAB_BILL_INQUIRY);
        homeFragment.showInvoice(model);
    }
}
