/*
 * Holds one customer record (codes, name, address, tariff fields, a repeat flag and a reminder
 * time) and lets it travel between Android components as a Parcel. String getters turn a null
 * field into an empty string, while the setters store whatever they are given, null included.
 * writeToParcel and the Parcel constructor form a pair: the constructor reads the ten fields back
 * in exactly the order they were written, so adding or moving a field means changing both
 * together.
 */
package com.zenrotec.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CustomerDataModelCreator;

public class CustomerDataModel implements  Parcelable {
    public int id;
    public int productId;
    public String customerCode;
    public String customerName;
    public String customerAddress;
    public String customerDaya;
    public String customerTarif;
    public String customerUPI;
    public int isRepeat;
    public long reminderTimestamp;

    public CustomerDataModel() {
    }

    /**
     * Null maps to "", so callers can display or concatenate the value without a null check; the
     * public field itself may still hold null.
     */
    public String getCustomerAddress() {
        return customerAddress == null ? "" : customerAddress;
    }

    public String getCustomerCode() {
        return customerCode == null ? "" : customerCode;
    }

    public String getCustomerDaya() {
        return customerDaya == null ? "" : customerDaya;
    }

    public String getCustomerName() {
        return customerName == null ? "" : customerName;
    }

    public String getCustomerTarif() {
        return customerTarif == null ? "" : customerTarif;
    }

    public String getCustomerUPI() {
        return customerUPI == null ? "" : customerUPI;
    }

    public int getId() {
        return id;
    }

    public int getIsRepeat() {
        return isRepeat;
    }

    public int getProductId() {
        return productId;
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

    public void setCustomerDaya(String customerDaya) {
        this.customerDaya = customerDaya;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerTarif(String customerTarif) {
        this.customerTarif = customerTarif;
    }

    public void setCustomerUPI(String customerUPI) {
        this.customerUPI = customerUPI;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRepeat(int isRepeat) {
        this.isRepeat = isRepeat;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setReminderTimestamp(long reminderTimestamp) {
        this.reminderTimestamp = reminderTimestamp;
    }

    /**
     * Parcelable requires this static field named CREATOR; the platform looks it up by that name
     * when rebuilding a CustomerDataModel from a Parcel.
     */
    public static final Parcelable.Creator<CustomerDataModel> CREATOR = new CustomerDataModelCreator();

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here is the wire format: two ints, six strings, an int, then a long;
        // writeString accepts null values.
        out.writeInt(id);
        out.writeInt(productId);
        out.writeString(customerCode);
        out.writeString(customerName);
        out.writeString(customerAddress);
        out.writeString(customerDaya);
        out.writeString(customerTarif);
        out.writeString(customerUPI);
        out.writeInt(isRepeat);
        out.writeLong(reminderTimestamp);
    }

    public CustomerDataModel(Parcel in, CustomerDataModelCreator creator) {
        // Each read must mirror writeToParcel position for position; reading a string where an int
        // was written would shift every later field.
        id = in.readInt();
        productId = in.readInt();
        customerCode = in.readString();
        customerName = in.readString();
        customerAddress = in.readString();
        customerDaya = in.readString();
        customerTarif = in.readString();
        customerUPI = in.readString();
        isRepeat = in.readInt();
        reminderTimestamp = in.readLong();
    }
}
