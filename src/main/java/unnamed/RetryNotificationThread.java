/*
 * Runs off the main thread: it sleeps for the retry delay, rebuilds the reminder intent from its
 * stored fields and starts NotifyService with it. The service then gets the same reminder again
 * along with the retry count. The action is set to the customer code, which is the same action the
 * reminder alarms use.
 */
package unnamed;

import android.content.Intent;

import com.zenrotec.android.service.NotifyService;

/**
 * Waits RETRY_DELAY_MILLIS, then starts NotifyService again for the same reminder, carrying the
 * count of failed tries.
 */
public class RetryNotificationThread extends Thread {
    /** A minute; static so a run can shorten it. */
    public static long RETRY_DELAY_MILLIS = 60 * 1000;

    public NotifyService service;
    public String customerCode;
    public long alarmDate;
    public String billPeriod;
    public String billPeriodFormatted;
    public int intentRetry;
    public int notificationId;

    public RetryNotificationThread(NotifyService service, String customerCode, long alarmDate, String billPeriod,
                                   String billPeriodFormatted, int intentRetry, int notificationId) {
        this.service = service;
        this.customerCode = customerCode;
        this.alarmDate = alarmDate;
        this.billPeriod = billPeriod;
        this.billPeriodFormatted = billPeriodFormatted;
        this.intentRetry = intentRetry;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(RETRY_DELAY_MILLIS);
        } catch (InterruptedException e) {
            // An interrupt during the wait ends the thread without starting the service, so that
            // retry is dropped.
            return;
        }

        Intent intent = new Intent(service, NotifyService.class);
        intent.setAction(customerCode);
        intent.putExtra(NotifyService.INTENT_NOTIFY, true);
        intent.putExtra(NotifyService.INTENT_NOTIFICATION_ID, notificationId);
        intent.putExtra(NotifyService.INTENT_ALARM_DATE, alarmDate);
        intent.putExtra(NotifyService.INTENT_CUSTOMER_CODE, customerCode);
        intent.putExtra(NotifyService.INTENT_BILL_PERIOD, billPeriod);
        intent.putExtra(NotifyService.INTENT_BILL_PERIOD_FORMATTED, billPeriodFormatted);
        // The count goes out as given, because this thread does not add to it, so the caller must
        // pass the count it wants the next run to see.
        intent.putExtra(NotifyService.INTENT_BILL_RETRY, intentRetry);

        service.startService(intent);
    }
}
