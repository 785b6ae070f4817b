/*
 * Holds one reminder entry for a customer (code, name, address, a repeat flag, a date string, a
 * day number and a timestamp) and moves it across component boundaries as a Parcel. String getters
 * replace null with an empty string, and numeric fields stay 0 after the no-argument constructor.
 * The serialization order in writeToParcel is matched field for field by the Parcel constructor.
 */
package com.zenrotec.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.NotificationModelCreator;

public class NotificationModel implements Parcelable {
    public int id;
    public String customerCode;
    public String customerName;
    public String customerAddress;
    public int isRepeat;
    public String reminderDate;
    public int reminderDay;
    public long reminderTimestamp;

    public NotificationModel() {
    }

    public String getCustomerAddress() {
        return customerAddress == null ? "" : customerAddress;
    }

    public String getCustomerCode() {
        return customerCode == null ? "" : customerCode;
    }

    public String getCustomerName() {
        return customerName == null ? "" : customerName;
    }

    public int getId() {
        return id;
    }

    public int getIsRepeat() {
        return isRepeat;
    }

    /**
     * Returns "" for an unset date, so display code never receives null.
     */
    public String getReminderDate() {
        return reminderDate == null ? "" : reminderDate;
    }

    public int getReminderDay() {
        return reminderDay;
    }

    public long getReminderTimestamp() {
        return reminderTimestamp;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRepeat(int isRepeat) {
        this.isRepeat = isRepeat;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public void setReminderDay(int reminderDay) {
        this.reminderDay = reminderDay;
    }

    public void setReminderTimestamp(long reminderTimestamp) {
        this.reminderTimestamp = reminderTimestamp;
    }

    /**
     * Looked up by name by the platform when a NotificationModel is read back from a Parcel.
     */
    public static final Parcelable.Creator<NotificationModel> CREATOR = new NotificationModelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Layout is int, three strings, int, string, int, long; it differs from CustomerDataModel,
        // so parcels of the two classes cannot be read as each other.
        out.writeInt(id);
        out.writeString(customerCode);
        out.writeString(customerName);
        out.writeString(customerAddress);
        out.writeInt(isRepeat);
        out.writeString(reminderDate);
        out.writeInt(reminderDay);
        out.writeLong(reminderTimestamp);
    }

    public NotificationModel(Parcel in, NotificationModelCreator creator) {
        // Must read in the same order as writeToParcel; for example reminderDate is the sixth
        // value, right after isRepeat, and swapping those two reads would misalign the rest of the
        // stream.
        id = in.readInt();
        customerCode = in.readString();
        customerName = in.readString();
        customerAddress = in.readString();
        isRepeat = in.readInt();
        reminderDate = in.readString();
        reminderDay = in.readInt();
        reminderTimestamp = in.readLong();
    }
}
