/*
 * Shows the saved customers as a searchable list with a banner ad below it. onAttach stores the
 * host HomeActivity, which onCreateView then uses for the list adapter, the row click handler and
 * the AdView, so the fragment must be attached before its view is built. Searching by the action
 * button or the Enter key, and reloadFragment, each query CustomerDataDAO and swap in a fresh
 * CustomerListViewAdapter. Tapping a row hands its customer code to the activity and pops the
 * parent fragment's child back stack.
 */
package com.zenrotec.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.dao.CustomerDataDAO;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.model.SettingData;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.ui.adapter.CustomerListViewAdapter;
import com.zenrotec.android.utils.Utils;

import java.util.List;

public class FavoriteFragment extends Fragment {

    public View rootView;
    public HomeActivity homeActivity;

    public ListView listView;
    public CustomerListViewAdapter adapter;
    public SettingData settings;

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is any activity other than HomeActivity.
        homeActivity = (HomeActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.favorite_fragment, container, false);

        settings = MyApplication.getSettings();

        // fails early on a malformed font size setting
        Integer.parseInt(settings.font_size);

        final EditText searchText = (EditText) rootView.findViewById(R.id.txtSearch);

        ImageButton btnSearch = (ImageButton) rootView.findViewById(R.id.actionButton);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerCode = searchText.getText().toString();

                Utils.showKeyboard(false, searchText);
                searchData(customerCode);
            }
        });

        searchText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    String customerCode = searchText.getText().toString();
                    Utils.showKeyboard(false, searchText);
                    searchData(customerCode);
                    return true;
                }
                // Key-up events and all other keys return false, so the EditText still handles
                // normal typing; only an Enter key-down is consumed.
                return false;
            }
        });

        listView = (ListView) rootView.findViewById(R.id.listFavorite);

        // When either is missing, no list data or row click listener is installed, and adapter
        // stays null until a search runs.
        if (homeActivity != null && listView != null) {
            List<CustomerDataModel> dataList = CustomerDataDAO.findAll();

            adapter = new CustomerListViewAdapter(homeActivity, this, true, dataList);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (adapter == null) return;

                    CustomerDataModel customerData = adapter.getItem(i);

                    if (customerData != null) {
                        homeActivity.setInquiryText(customerData.getCustomerCode());
                        // Pops the top entry of the parent fragment's child back stack, which
                        // relies on this fragment being hosted as a child of another fragment.
                        getParentFragment().getChildFragmentManager().popBackStackImmediate();
                    }
                }
            });
        }

        // ads
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.mainContainer);
        LinearLayout.LayoutParams adsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        adsParam.gravity = Gravity.CENTER;

        final AdView adView = new AdView(homeActivity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(settings.adUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The banner is added to mainContainer straight away, before the ad has finished loading,
        // with centered wrap-content layout.
        ll.addView(adView, adsParam);

        return rootView;
    }

    /**
     * Re-reads every saved customer and replaces the adapter; unlike searchData it uses listView
     * directly, so onCreateView must have run first.
     */
    public void reloadFragment() {
        List<CustomerDataModel> dataList = CustomerDataDAO.findAll();

        adapter = new CustomerListViewAdapter(homeActivity, this, true, dataList);
        listView.setAdapter(adapter);
    }

    /**
     * Builds a new adapter on every call. If listView is missing, it is looked up again from
     * rootView.
     */
    public void searchData(String keyword) {
        // The keyword is passed exactly as typed, including an empty string; what it matches is
        // decided by CustomerDataDAO.
        List<CustomerDataModel> dataList = CustomerDataDAO.findAllByKeyword(keyword);

        adapter = new CustomerListViewAdapter(homeActivity, this, true, dataList);

        if (listView != null) {
            listView.setAdapter(adapter);
        } else {
            if (rootView != null) {
                listView = (ListView) rootView.findViewById(R.id.listFavorite);
                listView.setAdapter(adapter);
            }
        }
    }
}
