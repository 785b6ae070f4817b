/*
 * Click handler bound to one favourite row. It finds the hosting HomeActivity through the adapter
 * and starts NotificationSetting with the favourite attached, expecting a result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.activity.NotificationSetting;
import com.zenrotec.android.ui.adapter.CustomerListViewAdapter;

/**
 * Opens the reminder screen for a favourite; HomeActivity refreshes the list when it returns
 * RESULT_OK.
 */
public class AddNotificationClickListener implements View.OnClickListener {
    public CustomerListViewAdapter adapter;
    public CustomerDataModel favorite;

    public AddNotificationClickListener(CustomerListViewAdapter adapter, CustomerDataModel favorite) {
        this.adapter = adapter;
        this.favorite = favorite;
    }

    @Override
    public void onClick(View v) {
        // The activity is looked up at click time rather than stored.
        HomeActivity activity = CustomerListViewAdapter.getHomeActivity(adapter);

        Intent intent = new Intent(activity, NotificationSetting.class);
        intent.putExtra("data", favorite);
        // SETTING_NOTIFICATION lets HomeActivity tell this result apart from results of other
        // screens.
        activity.startActivityForResult(intent, HomeActivity.SETTING_NOTIFICATION);
    }
}
