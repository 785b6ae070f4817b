package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.zenrotec.android.R;
import com.zenrotec.android.listener.HttpConnListener;
import com.zenrotec.android.model.TransactionResponse;
import com.zenrotec.android.service.NotifyService;
import com.zenrotec.android.ui.activity.HomeActivity;
import com.zenrotec.android.utils.MD5;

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

        String notificationText = String.format(service.getString(R.string.bill_reminder), billPeriodFormatted);
        String notificationSubtext = String.format(service.getString(R.string.reminder_bill_text_template),
                bill.bill_name, bill.bill_amount);

        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(service, null)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notificationText)
                .setContentText(notificationSubtext)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationSubtext));

        // The extras HomeActivity.onCreate reads; with bill data it shows the bill at once.
        Intent resultIntent = new Intent(service, HomeActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle notificationBundle = new Bundle();
        notificationBundle.putBoolean(NotifyService.INTENT_NOTIFY, true);
        notificationBundle.putString(NotifyService.INTENT_CUSTOMER_CODE, customerCode);
        notificationBundle.putString(NotifyService.INTENT_BILL_PERIOD, billPeriod);
        notificationBundle.putString(NotifyService.INTENT_BILL_PERIOD_FORMATTED, billPeriodFormatted);
        notificationBundle.putParcelable(NotifyService.INTENT_BILL_DATA, bill);
        resultIntent.putExtras(notificationBundle);

        // unique action so every pending intent is kept apart
        resultIntent.setAction(Long.toString(System.currentTimeMillis()));

        PendingIntent resultPendingIntent = PendingIntent.getActivity(service, notificationId,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notBuilder.setContentIntent(resultPendingIntent);
        notBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        // tagged as the error notification is, so it replaces one for the same code and period
        MD5 md5 = new MD5();
        md5.Update(customerCode + billPeriod);

        NotifyService.getNotificationManager(service).notify(md5.asHex(), 0, notBuilder.build());

        service.scheduleNextMonth(customerCode);
    }

    @Override
    public void onException(Exception e, int callId) {
    }
}
