/*
 * Keeps reminders in the notification table, writing through values and reading through query,
 * which fetches COLUMNS ordered by id and maps each row by position. insert removes any earlier
 * reminder for the code before adding the new one, so rows added through insert stay at one per
 * customer code. Each method opens and closes its own database.
 */
package com.zenrotec.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrotec.android.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bill reminders, at most one per customer code.
 */
public class NotificationDAO {

    /**
     * query reads the cursor by index in exactly this order.
     */
    public static final String[] COLUMNS = new String[]{"id", "customer_code", "customer_name",
            "customer_address", "is_repeat", "reminder_date", "reminder_day", "reminder_timestamp"};

    /** Returns null when the customer has no reminder. */
    public static NotificationModel findByCustomerCode(String customerCode) {
        // Returns the lowest-id match if rows for the code were ever added other than through
        // insert.
        List<NotificationModel> list = query("customer_code = ?", new String[]{customerCode});
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<NotificationModel> findAll() {
        // A null selection and null args mean no WHERE clause, so every reminder comes back in id
        // order.
        return query(null, null);
    }

    /**
     * Replaces the customer's earlier reminder and sets the new row's id on the model, since
     * AlarmTask uses it as the alarm's request code.
     */
    public static void insert(NotificationModel model) {
        SQLiteDatabase db = DatabaseHelper.open();
        // The old row is deleted and the new one inserted on the same connection; the new row gets
        // a fresh id rather than reusing the old one.
        db.delete("notification", "customer_code = ?", new String[]{model.getCustomerCode()});
        model.setId((int) db.insert("notification", null, values(model)));
        db.close();
    }

    public static void update(int id, NotificationModel model) {
        SQLiteDatabase db = DatabaseHelper.open();
        // Every column from values is overwritten, customer_code included; an unknown id changes
        // no rows and raises no error.
        db.update("notification", values(model), "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    public static void deleteByCustomerCode(String customerCode) {
        SQLiteDatabase db = DatabaseHelper.open();
        // Customer rows with this code are left in place.
        db.delete("notification", "customer_code = ?", new String[]{customerCode});
        db.close();
    }

    /**
     * id is left out, so insert lets AUTOINCREMENT choose it and update keeps the existing one.
     */
    public static ContentValues values(NotificationModel model) {
        ContentValues values = new ContentValues();
        values.put("customer_code", model.getCustomerCode());
        values.put("customer_name", model.getCustomerName());
        values.put("customer_address", model.getCustomerAddress());
        values.put("is_repeat", model.getIsRepeat());
        values.put("reminder_date", model.getReminderDate());
        values.put("reminder_day", model.getReminderDay());
        values.put("reminder_timestamp", model.getReminderTimestamp());
        return values;
    }

    public static List<NotificationModel> query(String selection, String[] args) {
        List<NotificationModel> list = new ArrayList<NotificationModel>();

        SQLiteDatabase db = DatabaseHelper.open();
        // Ordering by id keeps results in insertion order, which makes findByCustomerCode return
        // the oldest match.
        Cursor c = db.query("notification", COLUMNS, selection, args, null, null, "id");

        while (c.moveToNext()) {
            NotificationModel model = new NotificationModel();
            model.setId(c.getInt(0));
            model.setCustomerCode(c.getString(1));
            model.setCustomerName(c.getString(2));
            model.setCustomerAddress(c.getString(3));
            model.setIsRepeat(c.getInt(4));
            model.setReminderDate(c.getString(5));
            model.setReminderDay(c.getInt(6));
            model.setReminderTimestamp(c.getLong(7));
            list.add(model);
        }
        c.close();
        db.close();

        return list;
    }
}
