/*
 * Stores saved customers in the customer_data table and reads them back joined with their reminder
 * row from the notification table. Each finder builds a WHERE clause and passes it to query, which
 * appends it to SELECT, orders by id and maps the ten result columns onto a model by position.
 * Every method opens its own database through DatabaseHelper.open and closes it before returning,
 * so no connection is held between calls.
 */
package com.zenrotec.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrotec.android.model.CustomerDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved customers. Every model returned carries its customer's reminder time and repeat flag,
 * 0 when the customer has no reminder.
 */
public class CustomerDataDAO {

    /**
     * The LEFT JOIN keeps customers that have no reminder. The column order must match the indexes
     * read in query. The trailing space lets a WHERE clause be appended directly.
     */
    public static final String SELECT = "SELECT c.id, c.product_id, c.customer_code, c.customer_name, "
            + "c.customer_address, c.customer_daya, c.customer_tarif, c.customer_upi, "
            + "IFNULL(n.is_repeat, 0), IFNULL(n.reminder_timestamp, 0) "
            + "FROM customer_data c LEFT JOIN notification n ON n.customer_code = c.customer_code ";

    public static void insert(CustomerDataModel model) {
        ContentValues values = new ContentValues();
        values.put("product_id", model.getProductId());
        values.put("customer_code", model.getCustomerCode());
        values.put("customer_name", model.getCustomerName());
        values.put("customer_address", model.getCustomerAddress());
        values.put("customer_daya", model.getCustomerDaya());
        values.put("customer_tarif", model.getCustomerTarif());
        values.put("customer_upi", model.getCustomerUPI());

        SQLiteDatabase db = DatabaseHelper.open();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // value is stored on the model as is.
        model.setId((int) db.insert("customer_data", null, values));
        db.close();
    }

    /** Returns null when the code is not saved. */
    public static CustomerDataModel findByCustomerCode(String customerCode) {
        // customer_data has no unique code, so if a code was saved twice the row with the lowest
        // id is returned.
        List<CustomerDataModel> list = query("WHERE c.customer_code = ?", customerCode);
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<CustomerDataModel> findAll() {
        // An empty clause means no filter: every customer, in id order.
        return query("");
    }

    /** Customers whose code or name contains the keyword. */
    public static List<CustomerDataModel> findAllByKeyword(String keyword) {
        // The percent signs are joined in SQL, so the keyword is bound once for each placeholder.
        // For example, "12" matches code "5312" or name "A12"; an empty keyword matches every row.
        return query("WHERE c.customer_code LIKE '%' || ? || '%' OR c.customer_name LIKE '%' || ? || '%'",
                keyword, keyword);
    }

    public static void delete(int id) {
        SQLiteDatabase db = DatabaseHelper.open();
        // Only the customer row goes; a reminder under the same code stays in the notification
        // table.
        db.delete("customer_data", "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * where must be empty or start with WHERE, and args fill its ? placeholders in order.
     */
    public static List<CustomerDataModel> query(String where, String... args) {
        List<CustomerDataModel> list = new ArrayList<CustomerDataModel>();

        SQLiteDatabase db = DatabaseHelper.open();
        Cursor c = db.rawQuery(SELECT + where + " ORDER BY c.id", args);

        while (c.moveToNext()) {
            CustomerDataModel model = new CustomerDataModel();
            model.setId(c.getInt(0));
            model.setProductId(c.getInt(1));
            model.setCustomerCode(c.getString(2));
            model.setCustomerName(c.getString(3));
            model.setCustomerAddress(c.getString(4));
            model.setCustomerDaya(c.getString(5));
            model.setCustomerTarif(c.getString(6));
            model.setCustomerUPI(c.getString(7));
            model.setIsRepeat(c.getInt(8));
            model.setReminderTimestamp(c.getLong(9));
            list.add(model);
        }
        c.close();
        db.close();

        return list;
    }
}
