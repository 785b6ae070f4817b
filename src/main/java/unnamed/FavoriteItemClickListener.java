package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.ui.fragment.HomeFragment;
import com.zenrotec.android.utils.Utils;

/**
 * Puts the picked favourite's code into the inquiry field and closes the picker.
 */
public class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    public HomeFragment fragment;
    public Dialog dialog;
    public Activity activity;

    public FavoriteItemClickListener(HomeFragment fragment, Dialog dialog, Activity activity) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // read from the list's current adapter, which the search may have replaced
        CustomerDataModel customer = (CustomerDataModel) parent.getItemAtPosition(position);

        fragment.setInquiryText(customer.getCustomerCode());
        Utils.showKeyboard(false, view);
        dialog.dismiss();
    }
}
