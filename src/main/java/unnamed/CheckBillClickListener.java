package unnamed;

import android.view.View;

import com.zenrotec.android.conn.BillInquiryConnection;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.adapter.CustomerListViewAdapter;
import com.zenrotec.android.ui.fragment.HomeFragment;
import com.zenrotec.android.utils.Utils;

/**
 * Moves to the inquiry tab with the favourite's code in the field and checks its bill there.
 */
public class CheckBillClickListener implements View.OnClickListener {
    public CustomerListViewAdapter adapter;
    public CustomerDataModel favorite;
    public String customerCode;

    public CheckBillClickListener(CustomerListViewAdapter adapter, CustomerDataModel favorite, String customerCode) {
        this.adapter = adapter;
        this.favorite = favorite;
        this.customerCode = customerCode;
    }

    @Override
    public void onClick(View v) {
        HomeActivity activity = CustomerListViewAdapter.getHomeActivity(adapter);
        activity.setInquiryText(customerCode);

        // the inquiry fragment takes the reply, as after its own check button
        HomeFragment homeFragment = (HomeFragment) HomeActivity.getPagerAdapter(activity).getItem(HomeActivity.TAB_BILL_INQUIRY);

        if (Utils.checkConn(activity, true)) {
            new BillInquiryConnection(activity, customerCode, false, homeFragment).execute();
        }
    }
}
