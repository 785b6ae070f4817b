/*
 * GET request that looks up one bill number at the bill-check endpoint, optionally behind a
 * blocking progress dialog, and reports under request code 1.
 */
package com.zenrotec.android.conn;

import android.app.ProgressDialog;
import android.content.Context;

import com.zenrotec.android.MyApplication;
import com.zenrotec.android.R;
import com.zenrotec.android.listener.HttpConnListener;

public class BillInquiryConnection extends BaseConnection {
    public static final int REQUEST_CODE = 1;

    public String billNumber = "";
    public ProgressDialog progressDialog = null;
    public boolean silent = false;

    public BillInquiryConnection(Context context, String billNumber, boolean silent, HttpConnListener listener) {
        super(context, BaseConnection.CONN_METHOD.GET, listener);
        this.silent = silent;

        this.billNumber = billNumber;
    }

    @Override
    public String getConnectionUrl() {
        // For bill number 123 this gives SERVER + "/api/telkom?bill_number=123".
        return MyApplication.BILL_CHECK_URL + "?bill_number=" + billNumber;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // Silent lookups show no dialog, so progressDialog stays null for them.
        if (!silent) {
            progressDialog = ProgressDialog.show(this.context, context.getResources().getString(R.string.please_wait),
                    context.getResources().getString(R.string.bill_check_inprogress), true);
        }
    }

    @Override
    public void onPostExecute(String result) {
        // Dismissed before the base checks run, so the dialog closes even when the activity is
        // finishing or the task was cancelled. Dismissal errors are ignored so the listener is
        // still notified.
        if (!silent) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

        super.onPostExecute(result);
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
