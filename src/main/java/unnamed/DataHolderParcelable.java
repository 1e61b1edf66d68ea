/*
 * Writes a string key as field 1 and a DataHolder as field 2 into a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

public final class DataHolderParcelable extends r0 {
    public static final Parcelable.Creator<DataHolderParcelable> CREATOR = new DataHolderCreator((byte) 7);
    public final DataHolder data;
    public final String key;

    public DataHolderParcelable(String key, DataHolder data) {
        this.key = key;
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The prefix from rq1.F goes back to rq1.H only after both fields are written, so the
        // fields stay between the two calls.
        int prefix = rq1.F(dest, 20293);
        rq1.A(dest, 1, key);
        rq1.z(dest, 2, data, flags);
        rq1.H(dest, prefix);
    }
}
