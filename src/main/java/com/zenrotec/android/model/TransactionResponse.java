/*
 * Holds the result of a bill lookup (number, name, amount, period, extra info, an HTML block and a
 * print text) and carries it between components as a Parcel.
 */
package com.zenrotec.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.TransactionResponseCreator;

public class TransactionResponse implements Parcelable {
    public String bill_number;
    public String bill_name;
    public int bill_amount;
    public String bill_period;
    public String bill_other_info1;
    public String bill_info_html;
    public String print;



    /**
     * Every string starts as "" and the amount as 0, so a response built here has no null fields.
     */
    public TransactionResponse() {
        bill_number = "";
        bill_name = "";
        bill_amount = 0;
        bill_period = "";
        bill_other_info1 = "";
        bill_info_html = "";
        print = "";
    }

    public static final Parcelable.Creator<TransactionResponse> CREATOR = new TransactionResponseCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // bill_amount is written last, after the six strings rather than in declaration order; the
        // Parcel constructor reads it last too.
        out.writeString(bill_number);
        out.writeString(bill_name);
        out.writeString(bill_period);
        out.writeString(bill_other_info1);
        out.writeString(bill_info_html);
        out.writeString(print);
        out.writeInt(bill_amount);
    }

    public TransactionResponse(Parcel in, TransactionResponseCreator creator) {
        bill_number = in.readString();
        bill_name = in.readString();
        bill_period = in.readString();
        bill_other_info1 = in.readString();
        bill_info_html = in.readString();
        print = in.readString();
        bill_amount = in.readInt();
    }
}
