/*
 * Spinner adapter whose closed-view rows use the platform simple_spinner_item layout, with the
 * text size taken from the saved font setting.
 */
package com.zenrotec.android.ui.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrotec.android.MyApplication;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {
    
    public Activity activity;
    public int fontSize;
    
    public CustomSpinnerAdapter(Activity activity, List<String> listData) {
        super(activity, android.R.layout.simple_spinner_item, listData);
        // Read once here, so a later change to the setting does not affect an existing adapter; a
        // non-numeric value makes parseInt throw.
        this.fontSize = Integer.parseInt(MyApplication.getSettings().font_size);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String value = getItem(position);        
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflates a new row on every call and ignores convertView. Drop-down rows come from
        // ArrayAdapter's own getDropDownView and do not get this size.
        View row = inflater.inflate(android.R.layout.simple_spinner_item, null);
        TextView label = (TextView) row.findViewById(android.R.id.text1);
        label.setText(value);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.fontSize);
        
        return row;
    }    
}
