/*
 * Drives the bill inquiry screen. An on-screen keypad edits a customer code field, and the check
 * button validates the code and starts a BillInquiryConnection. The JSON reply comes back through
 * onRemoteCallComplete, is parsed by Gson into a TransactionResponse and is shown by showInvoice.
 * A zero amount shows an already-paid alert; otherwise an InvoiceFragment replaces the home
 * container on the child back stack. rootView and homeActivity are static, so all instances share
 * whichever was set last.
 */
package com.zenrotec.android.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Selection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.conn.BillInquiryConnection;
import com.zenrotec.android.listener.HttpConnListener;
import com.zenrotec.android.model.SettingData;
import com.zenrotec.android.model.TransactionResponse;
import com.zenrotec.android.ui.FavoriteListDialog;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.utils.FontUtils;
import com.zenrotec.android.utils.Utils;

import java.util.Locale;

public class HomeFragment extends Fragment implements HttpConnListener, View.OnClickListener {

    /**
     * Shared by all instances; showProgress and hideProgress send messages 1 and 2 to it and do
     * nothing while it is null.
     */
    public static Handler handler;

    public EditText inputField;
    public SettingData settings;

    public static View rootView;
    public static HomeActivity homeActivity;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Appends one digit by rebuilding the whole text, then puts the cursor after the last
     * character so that later presses continue at the end. For example, "12345" plus 6 gives
     * "123456" with the cursor at 6.
     */
    public final void appendDigit(int digit) {
        inputField.setText(inputField.getText().toString() + String.valueOf(digit));

        final int position = inputField.length();
        Selection.setSelection(inputField.getText(), position);
    }

    @Override
    public void onClick(View view) {
        // The keypad, backspace, favorite, check and clear buttons all share this listener,
        // registered in onCreateView; other ids fall through and are ignored.
        switch (view.getId()) {
            case R.id.btnNumber0:
                appendDigit(0);
                break;
            case R.id.btnNumber1:
                appendDigit(1);
                break;
            case R.id.btnNumber2:
                appendDigit(2);
                break;
            case R.id.btnNumber3:
                appendDigit(3);
                break;
            case R.id.btnNumber4:
                appendDigit(4);
                break;
            case R.id.btnNumber5:
                appendDigit(5);
                break;
            case R.id.btnNumber6:
                appendDigit(6);
                break;
            case R.id.btnNumber7:
                appendDigit(7);
                break;
            case R.id.btnNumber8:
                appendDigit(8);
                break;
            case R.id.btnNumber9:
                appendDigit(9);
                break;
            case R.id.btnBackspace:
                String text = inputField.getText().toString();
                // Backspace on an empty field does nothing; otherwise it drops the last character,
                // so "1234" becomes "123" with the cursor at 3.
                if (text.length() > 0) {
                    inputField.setText(text.substring(0, text.length() - 1));

                    final int position = inputField.length();
                    Selection.setSelection(inputField.getText(), position);
                }
                break;
            case R.id.btnFavorite:
                FavoriteListDialog.showDialog(homeActivity, this);
                break;
            case R.id.buttonCheck:
                // When checkConn returns false, no validation or request happens.
                if (Utils.checkConn(homeActivity, true)) {
                    String customerCode = inputField.getText().toString();

                    // An empty code and a code shorter than six characters get different prompts:
                    // "12345" is refused and "123456" is sent. Only the length is checked, not
                    // whether the characters are digits.
                    if (customerCode.equals("")) {
                        Utils.showAlertMessage(homeActivity, getString(R.string.app_name), getString(R.string.please_enter_customer_code));
                        inputField.requestFocus();
                    } else if (customerCode.length() < 6) {
                        Utils.showAlertMessage(homeActivity, getString(R.string.app_name), getString(R.string.please_enter_customer_area_code));
                        inputField.requestFocus();
                    } else {
                        // The fragment passes itself as the HttpConnListener, so the reply arrives
                        // in onRemoteCallComplete or onException.
                        new BillInquiryConnection(homeActivity, customerCode, false, this).execute();
                    }
                }
                break;
            case R.id.buttonClearText:
                inputField.setText("");

                final int position = inputField.length();
                Selection.setSelection(inputField.getText(), position);
                break;
        }
    }

    /**
     * What messages 1 and 2 do depends on the handler assigned to the static field.
     */
    public void showProgress() {
        if (HomeFragment.handler != null) {
            HomeFragment.handler.sendMessage(HomeFragment.handler.obtainMessage(1));
        }
    }

    public void hideProgress() {
        if (HomeFragment.handler != null) {
            HomeFragment.handler.sendMessage(HomeFragment.handler.obtainMessage(2));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stores the host in the static field, so the host must be a HomeActivity, and the
        // reference is shared with every other HomeFragment.
        homeActivity = (HomeActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // settings is read here, before onCreateView, which uses its language_id, font_size and
        // adUnitId.
        settings = MyApplication.getSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);

        Locale locale = MyApplication.instance.getLocale();

        // With no locale stored in MyApplication, language_id "1" selects id_ID and any other
        // value selects en_US.
        if (locale == null) {
            if (this.settings.language_id.equals("1"))
                locale = new Locale("id", "ID");
            else
                locale = new Locale("en", "US");
        }
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        // Updating the resources' configuration makes later string lookups on these resources use
        // the chosen locale.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // fails early on a malformed font size setting
        Integer.parseInt(settings.font_size);

        ((Button) rootView.findViewById(R.id.btnNumber1)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btnNumber2)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btnNumber3)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btnNumber4)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btnNumber5)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btnNumber6)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btnNumber7)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btnNumber8)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btnNumber9)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btnNumber0)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.btnBackspace)).setOnClickListener(this);
        inputField = (EditText) rootView.findViewById(R.id.txtCustomerCode);
        // The field starts out not focusable in touch mode, so keypad presses do not raise the
        // soft keyboard; the first touch turns focus on and shows the keyboard explicitly.
        inputField.setFocusableInTouchMode(false);
        inputField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                inputField.setFocusableInTouchMode(true);
                inputField.requestFocus();
                Utils.showKeyboard(true, inputField);
                // Returning true consumes the touch, so the EditText's own touch handling, such as
                // placing the cursor by tap, does not run.
                return true;
            }
        });

        TextView labelNote = (TextView) rootView.findViewById(R.id.labelNote);
        labelNote.setTypeface(FontUtils.defaultTypeface);
        labelNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        TextView labelNote2 = (TextView) rootView.findViewById(R.id.labelNote2);
        labelNote2.setTypeface(FontUtils.defaultTypeface);
        labelNote2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        Button btnCheckBill = (Button) rootView.findViewById(R.id.buttonCheck);
        btnCheckBill.setOnClickListener(this);
        btnCheckBill.setTypeface(FontUtils.defaultTypeface);
        btnCheckBill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        ((Button) rootView.findViewById(R.id.buttonClearText)).setOnClickListener(this);

        Button btnFavorite = (Button) rootView.findViewById(R.id.btnFavorite);
        btnFavorite.setOnClickListener(this);
        btnFavorite.setTypeface(FontUtils.defaultTypeface);
        btnFavorite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        // ads
        final LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.bannerContainer);
        final LinearLayout.LayoutParams adsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        adsParam.gravity = Gravity.CENTER;

        final AdView adView = new AdView(homeActivity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(settings.adUnitId);

        // The banner is inserted into bannerContainer only after an ad loads, and the container's
        // background is cleared first; a failed load leaves the container as it was.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                try {
                    // The check is greater than JELLY_BEAN (API 16), so API 16 itself takes the
                    // setBackgroundDrawable path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        ll.setBackground(null);
                    } else {
                        ll.setBackgroundDrawable(null);
                    }
                } catch (Exception e) {
                    // ignore
                }
                ll.addView(adView, adsParam);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return rootView;
    }

    public final void showInvoice(TransactionResponse inquiry) {
        // An amount of exactly 0 shows the already-paid alert, and no invoice is opened.
        if (inquiry.bill_amount == 0) {
            Utils.showAlertMessage(homeActivity, getString(R.string.bill_inquiry),
                    getString(R.string.bill_is_already_paid));
        } else {
            FragmentManager fragManager = getChildFragmentManager();

            if (fragManager != null) {
                FragmentTransaction ft = fragManager.beginTransaction();

                InvoiceFragment detailFragment = InvoiceFragment.newInstance(inquiry);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                // Adding the transaction to the back stack under "INVOICE_FORM" lets
                // InvoiceFragment's back button return here by popping its parent's child back
                // stack.
                ft.addToBackStack("INVOICE_FORM");
                ft.replace(R.id.homeContainer, detailFragment, "INVOICE_FORM").commit();

                homeActivity.refreshFragment();
            }

            // The interstitial is requested for every nonzero amount, even when no child manager
            // was available.
            homeActivity.showInterstitial();
        }
    }

    /**
     * Fills the field from a chosen customer code; nothing happens before onCreateView sets
     * inputField, and an empty code skips moving the cursor.
     */
    public void setInquiryText(String custCode) {
        if (inputField != null) {
            inputField.setText(custCode);

            if (custCode.length() > 0) {
                final int position = inputField.length();
                Selection.setSelection(inputField.getText(), position);
            }
        }
    }

    @Override
    public void onRemoteCallComplete(String jsonString, int callId) {
        // A null or empty reply, or one that fails to parse or display, shows the inquiry error.
        if (jsonString != null && !jsonString.equals("")) {
            try {
                TransactionResponse inquiry = new Gson().fromJson(jsonString, TransactionResponse.class);
                showInvoice(inquiry);
            } catch (Exception e) {
                Utils.showAlertMessage(homeActivity, getString(R.string.app_name),
                        getString(R.string.inquiry_error));
            }
        } else {
            Utils.showAlertMessage(homeActivity, getString(R.string.app_name),
                    getString(R.string.inquiry_error));
        }
    }

    /**
     * Connection failures show no alert here, and the field keeps its text.
     */
    @Override
    public void onException(Exception e, int callId) {
    }

}
