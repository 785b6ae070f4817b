package com.zenrotec.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrotec.android.R;
import com.zenrotec.android.dao.CustomerDataDAO;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.ui.adapter.CustomerListViewAdapter2;
import com.zenrotec.android.ui.fragment.HomeFragment;
import com.zenrotec.android.utils.Utils;

import java.util.List;

import unnamed.FavoriteItemClickListener;
import unnamed.ClearTextClickListener;
import unnamed.SearchTextWatcher;
import unnamed.CloseDialogClickListener;
import unnamed.ShowKeyboardRunnable;

/**
 * Shows saved customers in a searchable dialog; picking one is passed to the given HomeFragment.
 */
public class FavoriteListDialog 
{
	/**
	 * Show saved favorites as a dialog, display customer code and bill period to be inquired
	 * 
	 * @param activity caller activity.
	 * @param tabEventListener home fragment listener for the specific tab.
	 */
	public static void showDialog(final Activity activity, final HomeFragment tabEventListener)
	{
		List<CustomerDataModel> customerList = CustomerDataDAO.findAll();
		
		// With no favorites, only an alert titled with the activity title is shown and no dialog
		// is built.
		if(customerList.size() == 0)
		{
			Utils.showAlertMessage(activity, 
					activity.getTitle().toString(), 
					activity.getString(R.string.no_favorite_yet));
		}
		else
		{
			// prepare the customer picker dialog
			final Dialog dialog = new Dialog(activity);
	
			// The content view must be set before the findViewById calls below, which search the
			// dialog's own layout.
			dialog.setContentView(R.layout.favorite_list_view);
			
			dialog.setTitle(activity.getString(R.string.data_customer));
			
			// set up customer list view dialog data, populate dialog list view
			final ListView listViewCustomer = (ListView) dialog.findViewById(R.id.listViewCustomer);
			listViewCustomer.setAdapter(new CustomerListViewAdapter2(activity, customerList));
			listViewCustomer.setOnItemClickListener(new FavoriteItemClickListener(tabEventListener, dialog, activity));
			
			final EditText txtSearch = (EditText) dialog.findViewById(R.id.txtSearch);
			
			Button buttonClearText = ((Button) dialog.findViewById(R.id.buttonClearText));
			
			// The clear button only empties the search field; the text watcher then refilters the
			// list.
			buttonClearText.setOnClickListener(new ClearTextClickListener(txtSearch));

			txtSearch.addTextChangedListener(new SearchTextWatcher(listViewCustomer, activity));
			
			Button buttonClose = (Button) dialog.findViewById(R.id.buttonClose);
			buttonClose.setOnClickListener(new CloseDialogClickListener(dialog, activity));
			
			dialog.show();
			
			// show virtual keyboard slightly later to ensure the dialog is completely shown
			final int SHOW_KEYBOARD_DELAY = 500;
	        // new Handler() binds to the calling thread's looper, so this method has to run on the
	        // UI thread.
	        Handler h = new Handler();
	        h.postDelayed(new ShowKeyboardRunnable(dialog, activity, txtSearch), SHOW_KEYBOARD_DELAY);
		}
	}
}
