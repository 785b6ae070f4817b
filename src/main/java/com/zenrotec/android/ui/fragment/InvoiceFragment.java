/*
 * Shows one bill inquiry result. newInstance puts the TransactionResponse into the arguments under
 * "data", and onCreateView reads it back, renders its HTML in a WebView and wires the pay, back,
 * share and add-favorite buttons. Add-favorite is shown only when no saved customer matches the
 * bill number; pressing it saves one through CustomerDataDAO and asks the activity to refresh
 * favorites. Back pops the parent's child back stack, as HomeFragment's placement expects.
 * rootView and homeActivity are static and shared across instances.
 */
package com.zenrotec.android.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.dao.CustomerDataDAO;
import com.zenrotec.android.model.CustomerDataModel;
import com.zenrotec.android.model.SettingData;
import com.zenrotec.android.model.TransactionResponse;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.utils.FontUtils;
import com.zenrotec.android.utils.StringUtils;
import com.zenrotec.android.utils.Utils;

import java.util.Locale;

public class InvoiceFragment extends Fragment implements View.OnClickListener {

    public static View rootView;
    public static HomeActivity homeActivity;

    public TransactionResponse response;
    public ProgressDialog progressDialog;

    public SettingData settings;

    public InvoiceFragment() {
        // progress handler; created but not kept
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The static homeActivity is checked when each message arrives. Message 1 shows a
                // single cancelable progress dialog unless one is already showing; message 2
                // dismisses it and clears the field.
                if (homeActivity == null) return;

                if (msg.what == 1) {
                    if (progressDialog != null && progressDialog.isShowing()) return;

                    progressDialog = new ProgressDialog(homeActivity);
                    progressDialog.setMessage(homeActivity.getString(R.string.please_wait));
                    progressDialog.setCancelable(true);

                    progressDialog.setOwnerActivity(homeActivity);
                    progressDialog.show();
                } else if (msg.what == 2) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        progressDialog = null;
                    }
                }
            }
        };
    }

    public static InvoiceFragment newInstance(TransactionResponse response) {
        InvoiceFragment f = new InvoiceFragment();

        Bundle args = new Bundle();
        // Passing the response through the arguments Bundle lets it be restored when the fragment
        // is recreated, and requires TransactionResponse to be Parcelable.
        args.putParcelable("data", response);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        homeActivity = (HomeActivity) activity;

        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPay) {
            // Hands off to the activity's launchApp with a package name and a display-name string.
            homeActivity.launchApp("com.tagihanpulsa.android", getString(R.string.tagihanpulsa));
        } else if (view.getId() == R.id.btnShare) {
            // Sharing needs non-empty print text: its first line, split on "\n", is the first
            // argument, and the full text is the second.
            if (response.print != null && !response.print.equals("")) {
                Intent shareIntent = Utils.shareItPlain(StringUtils.split(response.print, "\n")[0],
                        response.print, getString(R.string.share));
                startActivity(shareIntent);
            } else {
                Utils.notifyTheUserLong(homeActivity, getString(R.string.no_data_to_share));
            }
        } else if (view.getId() == R.id.btnAddFav) {
            CustomerDataModel custData = new CustomerDataModel();

            // Only the bill number and name come from the response; the other customer fields are
            // stored as empty strings.
            custData.setCustomerCode(response.bill_number);
            custData.setCustomerName(response.bill_name);
            custData.setCustomerAddress("");
            custData.setCustomerDaya("");
            custData.setCustomerTarif("");
            custData.setCustomerUPI("");

            CustomerDataDAO.insert(custData);

            Utils.showAlertMessage(homeActivity, getString(R.string.add_favorite),
                    getString(R.string.add_favorite_success));
            // Asks the activity to refresh so the favorites list picks up the new entry.
            homeActivity.refreshFavorites();
        } else if (view.getId() == R.id.btnBack) {
            getParentFragment().getChildFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = MyApplication.getSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invoice_fragment, container, false);

        Locale locale = MyApplication.instance.getLocale();

        if (locale == null) {
            if (this.settings.language_id.equals("1"))
                locale = new Locale("id", "ID");
            else
                locale = new Locale("en", "US");
        }
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        // Uses the same locale choice as HomeFragment: the stored locale first, otherwise
        // language_id "1" gives id_ID and any other value gives en_US.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        Bundle args = getArguments();

        if (args != null) {
            response = args.getParcelable("data");
        }

        // fails early on a malformed font size setting
        Integer.parseInt(settings.font_size);

        if (response != null) {
            // An empty or missing HTML string leaves the WebView blank; with a null base URL,
            // relative links in the HTML have nothing to resolve against.
            if (response.bill_info_html != null && !response.bill_info_html.equals("")) {
                WebView invoiceHtml = (WebView) rootView.findViewById(R.id.webView1);
                invoiceHtml.loadDataWithBaseURL(null, response.bill_info_html, "text/html",
                        "UTF-8", null);
            }
        }

        Button btnPay = (Button) rootView.findViewById(R.id.btnPay);
        btnPay.setTypeface(FontUtils.defaultTypeface);
        btnPay.setOnClickListener(this);

        Button btnBack = (Button) rootView.findViewById(R.id.btnBack);
        btnBack.setTypeface(FontUtils.defaultTypeface);
        btnBack.setOnClickListener(this);

        // This lookup needs response to be set, so the fragment must be created through
        // newInstance.
        CustomerDataModel customer = CustomerDataDAO.findByCustomerCode(response.bill_number);
        if (customer == null) {
            Button btnAddFav = (Button) rootView.findViewById(R.id.btnAddFav);

            btnAddFav.setTypeface(FontUtils.defaultTypeface);
            btnAddFav.setOnClickListener(this);
            // A customer that is already saved hides the button and never gets the click listener.
            btnAddFav.setVisibility(View.VISIBLE);
        } else {
            ((Button) rootView.findViewById(R.id.btnAddFav)).setVisibility(View.GONE);
        }

        Button btnShare = (Button) rootView.findViewById(R.id.btnShare);
        btnShare.setTypeface(FontUtils.defaultTypeface);
        btnShare.setOnClickListener(this);

        return rootView;
    }

}
