package com.zenrotec.android.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenrotec.android.MyApplication;

/**
 * The app's own database: saved customers and their reminders, one table each.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "zenrotec.db";

    public DatabaseHelper() {
        super(MyApplication.getInstance(), DATABASE_NAME, null, MyApplication.DATABASE_VERSION);
    }

    /**
     * A new helper per call, so the database always belongs to the running application.
     * Callers close what they open.
     */
    public static SQLiteDatabase open() {
        return new DatabaseHelper().getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE customer_data (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id INTEGER, "
                + "customer_code TEXT, customer_name TEXT, customer_address TEXT, customer_daya TEXT, "
                + "customer_tarif TEXT, customer_upi TEXT)");
        db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, customer_code TEXT, "
                + "customer_name TEXT, customer_address TEXT, is_repeat INTEGER, reminder_date TEXT, "
                + "reminder_day INTEGER, reminder_timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists so far
    }
}
