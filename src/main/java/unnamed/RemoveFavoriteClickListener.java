/*
 * Cancels the customer's reminder alarm when one exists, deletes the reminder, then deletes the
 * favourite row and reloads the favourites list. The adapter supplies both the home activity and
 * the fragment through its static accessors, so the list that is reloaded is the one the clicked
 * row belongs to.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenrotec.android.dao.CustomerDataDAO;
import com.zenrotec.android.dao.NotificationDAO;
import com.zenrotec.android.model.NotificationModel;
import com.zenrotec.android.service.NotifyService;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.adapter.CustomerListViewAdapter;
import com.zenrotec.android.ui.fragment.FavoriteFragment;

/**
 * Removes a favourite with its reminder and the reminder's alarm, then reloads the list.
 */
public class RemoveFavoriteClickListener implements View.OnClickListener {
    public CustomerListViewAdapter adapter;
    public String customerCode;
    public int id;

    public RemoveFavoriteClickListener(CustomerListViewAdapter adapter, String customerCode, int id) {
        this.adapter = adapter;
        this.customerCode = customerCode;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        HomeActivity activity = CustomerListViewAdapter.getHomeActivity(adapter);

        // A null result means the customer has no reminder, and only the favourite row is removed.
        NotificationModel notification = NotificationDAO.findByCustomerCode(customerCode);

        if (notification != null) {
            // As in NotificationSetting: the alarm matches by request code, action and component.
            Intent notifyIntent = new Intent(activity, NotifyService.class);
            notifyIntent.setAction(notification.getCustomerCode());

            // The reminder's id is used as the request code, so the PendingIntent rebuilt here
            // equals the one the alarm holds and cancel removes that alarm.
            PendingIntent alarmIntent = PendingIntent.getService(activity, notification.getId(), notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);

            NotificationDAO.deleteByCustomerCode(customerCode);
        }

        // The favourite is deleted by its row id whether or not a reminder existed.
        CustomerDataDAO.delete(id);

        ((FavoriteFragment) CustomerListViewAdapter.getFragment(adapter)).reloadFragment();
    }
}
