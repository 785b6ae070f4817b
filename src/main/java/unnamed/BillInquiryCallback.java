package unnamed;

import com.google.gson.Gson;
import com.zenrotec.android.R;
import com.zenrotec.android.listener.HttpConnListener;
import com.zenrotec.android.model.TransactionResponse;
import com.zenrotec.android.service.NotifyService;

/**
 * Result of NotifyService's silent bill check: posts the bill notification, or counts an empty
 * reply as a failed try.
 */
public class BillInquiryCallback implements HttpConnListener {
    public NotifyService service;
    public String billPeriodFormatted;
    public String customerCode;
    public String billPeriod;
    public int notificationId;
    public long alarmDate;
    public int intentRetry;

    public BillInquiryCallback(NotifyService service, String billPeriodFormatted, String customerCode,
                               String billPeriod, int notificationId, long alarmDate, int intentRetry) {
        this.service = service;
        this.billPeriodFormatted = billPeriodFormatted;
        this.customerCode = customerCode;
        this.billPeriod = billPeriod;
        this.notificationId = notificationId;
        this.alarmDate = alarmDate;
        this.intentRetry = intentRetry;
    }

    @Override
    public void onRemoteCallComplete(String jsonString, int callId) {
        // A failed request also ends here with "", so this is the one place a failure is counted.
        if (jsonString == null || jsonString.equals("")) {
            NotifyService.showNotification(service, notificationId, customerCode, billPeriod,
                    billPeriodFormatted, alarmDate, intentRetry + 1);
            return;
        }

        TransactionResponse bill = new Gson().fromJson(jsonString, TransactionResponse.class);

        String notificationSubtext = String.format(service.getString(R.string.reminder_bill_text_template),
                bill.bill_name, bill.bill_amount);

        // tapping it shows the bill at once
        service.notifyBill(notificationId, customerCode, billPeriod, billPeriodFormatted, notificationSubtext, bill);
        service.scheduleNextMonth(customerCode);
    }

    @Override
    public void onException(Exception e, int callId) {
    }
}
