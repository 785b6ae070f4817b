/*
 * Lets Parcelable rebuild TransactionResponse objects: createFromParcel hands the parcel and this
 * creator to the model's constructor, and newArray returns an array of nulls of the requested
 * size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrotec.android.model.TransactionResponse;

/**
 * Rebuilds a TransactionResponse through its Parcel constructor.
 */
public class TransactionResponseCreator implements Parcelable.Creator<TransactionResponse> {
    @Override
    public TransactionResponse createFromParcel(Parcel in) {
        return new TransactionResponse(in, this);
    }

    @Override
    public TransactionResponse[] newArray(int size) {
        return new TransactionResponse[size];
    }
}
