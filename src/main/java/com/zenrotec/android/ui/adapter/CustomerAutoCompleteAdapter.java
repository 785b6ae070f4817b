/*
 * Auto-complete adapter whose rows come from the items list rather than ArrayAdapter's own
 * storage. Each getFilter call builds a new CustomerFilter, which reaches the list through the
 * static getItems and setItems.
 */
package com.zenrotec.android.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

import unnamed.CustomerFilter;

public class CustomerAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Null until setItems is called; getCount and getItem read it directly, so it must be set
     * before the list is queried.
     */
    public ArrayList<String> items;

    public CustomerAutoCompleteAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    // Accessors used by the filter
    public static ArrayList getItems(CustomerAutoCompleteAdapter adapter) {
        return adapter.items;
    }

    public static ArrayList setItems(CustomerAutoCompleteAdapter adapter, ArrayList items) {
        adapter.items = items;
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        return items.get(index);
    }

    @Override
    public Filter getFilter() {
        return new CustomerFilter(this);
    }
    
}
