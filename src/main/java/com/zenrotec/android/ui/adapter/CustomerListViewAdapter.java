/*
 * Renders each customer as a row with code, name, address, an optional reminder line and three
 * buttons: add or update notification, remove favorite and check bill. getView recycles rows
 * through a private ViewHolder that caches each child view after its first lookup, and attaches
 * fresh click listeners every time so they point at the row's current customer. The listener
 * classes reach back through the static getHomeActivity and getFragment accessors. Text sizes
 * follow the font setting read once at construction.
 */
package com.zenrotec.android.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.utils.FontUtils;

import java.util.Calendar;
import java.util.List;

import unnamed.AddNotificationClickListener;
import unnamed.CheckBillClickListener;
import unnamed.RemoveFavoriteClickListener;

public class CustomerListViewAdapter extends ArrayAdapter<CustomerDataModel> {

    /**
     * Static, so every instance shares it and each constructor replaces it with an inflater from
     * its own activity.
     */
    public static LayoutInflater inflater = null;
    public HomeActivity activity;
    public int layoutId;
    public Fragment fragment;
    public int fontSize;
    
    /**
     * Indexed by Calendar.MONTH, which runs 0 to 11, so index 2 gives "Mar".
     */
    public String[] monthNames = new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public CustomerListViewAdapter(HomeActivity a, Fragment f, boolean isRemoveMode, List<CustomerDataModel> files) {        
        super(a, R.layout.favorite_list_item, files);
        this.fragment = f;
        this.layoutId =  R.layout.favorite_list_item;

        this.activity = a;
        
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // A non-numeric setting makes parseInt throw here.
        this.fontSize = Integer.parseInt(MyApplication.getSettings().font_size);
    }

    // Accessors used by the item click listeners
    public static HomeActivity getHomeActivity(CustomerListViewAdapter adapter) {
        return adapter.activity;
    }

    public static Fragment getFragment(CustomerListViewAdapter adapter) {
        return adapter.fragment;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerDataModel favorite = getItem(position);

        ViewHolder viewHolder;
        
        // A null convertView means a fresh row: it is inflated and given a new holder stored as
        // its tag; otherwise the holder saved on that recycled row is reused.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each child view is looked up once per row and kept in the holder, so recycled rows skip
        // findViewById.
        if (viewHolder.customerCodeView == null) {
            viewHolder.customerCodeView = (TextView) viewHolder.itemView.findViewById(R.id.customer_code);
        }
        
        TextView customerCodeView = viewHolder.customerCodeView;
        customerCodeView.setText(favorite.getCustomerCode());
        customerCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.fontSize);

        if (viewHolder.customerNameView == null) {
            viewHolder.customerNameView = (TextView) viewHolder.itemView.findViewById(R.id.customer_name);
        }
        
        TextView customerNameView = viewHolder.customerNameView;
        customerNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.fontSize);
        customerNameView.setText(favorite.getCustomerName());
        customerNameView.setTypeface(FontUtils.typeface);

        if (viewHolder.customerAddressView == null) {
            viewHolder.customerAddressView = (TextView) viewHolder.itemView.findViewById(R.id.customer_address);
        }
        
        TextView customerAddressView = viewHolder.customerAddressView;
        // Address and reminder text are 4sp smaller than code and name; with a font setting of 18
        // they show at 14.
        customerAddressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.fontSize - 4);
        customerAddressView.setText(favorite.getCustomerAddress());
        customerAddressView.setTypeface(FontUtils.typeface);

        if (viewHolder.addNotificationButton == null) {
            viewHolder.addNotificationButton = (Button) viewHolder.itemView.findViewById(R.id.btnAddNotification);
        }
        
        Button addNotificationButton = viewHolder.addNotificationButton;
        addNotificationButton.setTypeface(FontUtils.typeface);
        
        // A reminder timestamp of 0 means no reminder, so the button offers to add one.
        if (favorite.getReminderTimestamp() == 0) {
            addNotificationButton.setText(this.activity.getString(R.string.add_notification));
            // A recycled row may still hold its previous customer's reminder text.
            if (viewHolder.reminderView != null) {
                viewHolder.reminderView.setText("");
            }
        } else {
            if (viewHolder.reminderView == null) {
                viewHolder.reminderView = (TextView) viewHolder.itemView.findViewById(R.id.customer_reminder);
            }
            
            TextView reminderView = viewHolder.reminderView;
            reminderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.fontSize - 4);
            
            try{
                String strFormat = this.activity.getString(R.string.reminder_on_template);
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTimeInMillis(favorite.getReminderTimestamp());
                
                // Builds day, short month name and year, then hour and minute padded to two
                // digits; day 5, month index 2, hour 9, minute 7 gives "5 Mar <year> 09:07". The
                // day itself is not padded.
                String reminderOnDate = String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH)) + " " + 
                        monthNames[rightNow.get(Calendar.MONTH)] + " " + 
                        String.valueOf(rightNow.get(Calendar.YEAR));
                
                int tmpHour = rightNow.get(Calendar.HOUR_OF_DAY);
                
                if (tmpHour < 10) {
                    reminderOnDate += " 0" + String.valueOf(tmpHour);
                } else {
                    reminderOnDate += " " + String.valueOf(tmpHour);
                }
                
                int tmpMinute = rightNow.get(Calendar.MINUTE);
                
                if (tmpMinute < 10) {
                    reminderOnDate += ":0" + String.valueOf(tmpMinute);
                } else {
                    reminderOnDate += ":" + String.valueOf(tmpMinute);
                }
                
                // The repeat label stays empty unless getIsRepeat is exactly 1.
                String repeat = "";
                if (favorite.getIsRepeat() == 1) {
                    repeat = this.activity.getString(R.string.repeated);
                }
                
                // The reminder_on_template resource receives the date text and the repeat label in
                // that order. If anything in this block throws, the reminder text keeps what it
                // held before, and the button still switches to update below.
                String reminderDateText = String.format(strFormat, reminderOnDate, repeat);
                
                reminderView.setText(reminderDateText);
                reminderView.setTypeface(FontUtils.typeface);
            } catch (Exception e) {
                
            }
            
            addNotificationButton.setText(this.activity.getString(R.string.update_notification));
        }

        if (viewHolder.removeFavoriteButton == null) {
            viewHolder.removeFavoriteButton = (Button) viewHolder.itemView.findViewById(R.id.btnRemoveFavorite);
        }
        
        Button removeFavoriteButton = viewHolder.removeFavoriteButton;
        removeFavoriteButton.setTypeface(FontUtils.typeface);
        
        int id = favorite.getId();        
        String customerCode = favorite.getCustomerCode();
        
        // Listeners are rebuilt on each call because a recycled row would otherwise act on the
        // customer it showed before.
        removeFavoriteButton.setOnClickListener(new RemoveFavoriteClickListener(this, customerCode, id));        
        addNotificationButton.setOnClickListener(new AddNotificationClickListener(this, favorite));
        
        if (viewHolder.checkBillButton == null) {
            viewHolder.checkBillButton = (Button) viewHolder.itemView.findViewById(R.id.btnCheckBill);
        }
        
        Button checkBillButton = viewHolder.checkBillButton;
        checkBillButton.setTypeface(FontUtils.typeface);
        checkBillButton.setOnClickListener(new CheckBillClickListener(this, favorite, customerCode));

        return convertView;
    }

    /**
     * Holds the row and its child views; each view field stays null until getView first needs it.
     */
    private class ViewHolder {
        public View itemView;
        public TextView customerCodeView = null;
        public TextView customerNameView = null;
        public TextView customerAddressView = null;
        public TextView reminderView = null;
        public Button addNotificationButton = null;
        public Button removeFavoriteButton = null;
        public Button checkBillButton = null;

        public ViewHolder (View view) {
            this.itemView = view;
        }
    }
}
