/*
 * Creator that Android calls to rebuild customer models from a Parcel, such as one carried in an
 * intent extra.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrotec.android.model.CustomerDataModel;

/**
 * Rebuilds a CustomerDataModel through its Parcel constructor.
 */
public class CustomerDataModelCreator implements Parcelable.Creator<CustomerDataModel> {
    @Override
    public CustomerDataModel createFromParcel(Parcel in) {
        // The creator passes itself along with the parcel to the model's constructor.
        return new CustomerDataModel(in, this);
    }

    @Override
    public CustomerDataModel[] newArray(int size) {
        // Returns an array of nulls for the caller to fill.
        return new CustomerDataModel[size];
    }
}
