/*
 * Read-only variant of the customer row adapter: it shows code, name and address from
 * favorite_list_item2, with no reminder line or buttons. getView reuses rows through a private
 * holder that caches each child view after its first lookup, and sizes the text from the font
 * setting read once at construction.
 */
package com.zenrotec.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.utils.FontUtils;

import java.util.List;

public class CustomerListViewAdapter2 extends ArrayAdapter<CustomerDataModel> {

    /**
     * Static, so all instances share it and each constructor replaces it with its own activity's
     * inflater.
     */
    public static LayoutInflater inflater = null;
    public Activity activity;
    public int layoutId;
    public int fontSize;

    public CustomerListViewAdapter2(Activity a, List<CustomerDataModel> files) {
        super(a, R.layout.favorite_list_item2, files);

        this.layoutId =  R.layout.favorite_list_item2;
        this.activity = a;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // A non-numeric setting makes parseInt throw here.
        this.fontSize = Integer.parseInt(MyApplication.getSettings().font_size);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerDataModel customer = getItem(position);
        CustomerListViewAdapter2Holder viewHolder;

        // A null convertView gets a new row and holder stored as its tag; a recycled row brings
        // its holder back through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            viewHolder = new CustomerListViewAdapter2Holder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CustomerListViewAdapter2Holder) convertView.getTag();
        }

        // Each lookup happens once per row; later calls on a recycled row reuse the cached view.
        if (viewHolder.customerCodeView == null) {
            viewHolder.customerCodeView = (TextView) viewHolder.itemView.findViewById(R.id.customer_code);
        }
        TextView customerCodeView = viewHolder.customerCodeView;
        customerCodeView.setText(customer.getCustomerCode());
        customerCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.fontSize);

        if (viewHolder.customerNameView == null) {
            viewHolder.customerNameView = (TextView) viewHolder.itemView.findViewById(R.id.customer_name);
        }
        TextView customerNameView = viewHolder.customerNameView;
        customerNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.fontSize);
        customerNameView.setText(customer.getCustomerName());
        customerNameView.setTypeface(FontUtils.typeface);

        if (viewHolder.customerAddressView == null) {
            viewHolder.customerAddressView = (TextView) viewHolder.itemView.findViewById(R.id.customer_address);
        }
        TextView customerAddressView = viewHolder.customerAddressView;
        // Address is 4sp smaller than code and name; a setting of 16 gives 12.
        customerAddressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.fontSize - 4);
        customerAddressView.setText(customer.getCustomerAddress());
        customerAddressView.setTypeface(FontUtils.typeface);

        return convertView;
    }

    /**
     * Fields stay null until getView first looks each view up in itemView.
     */
    private class CustomerListViewAdapter2Holder {
        public View itemView;
        public TextView customerCodeView = null;
        public TextView customerNameView = null;
        public TextView customerAddressView = null;

        public CustomerListViewAdapter2Holder (View view) {
            this.itemView = view;
        }
    }
}
