/*
 * Creator that Android calls to rebuild reminder models from a Parcel, such as one carried in an
 * intent extra.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrotec.android.model.NotificationModel;

/**
 * Rebuilds a NotificationModel through its Parcel constructor.
 */
public class NotificationModelCreator implements Parcelable.Creator<NotificationModel> {
    @Override
    public NotificationModel createFromParcel(Parcel in) {
        // The creator passes itself along with the parcel to the model's constructor.
        return new NotificationModel(in, this);
    }

    @Override
    public NotificationModel[] newArray(int size) {
        // Returns an array of nulls for the caller to fill.
        return new NotificationModel[size];
    }
}
