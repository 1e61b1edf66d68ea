/*
 * Writes one int into a Parcel as field 2 between the rq1.F and rq1.H calls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntParcelable extends r0 {
    public static final Parcelable.Creator<IntParcelable> CREATOR = new IntParcelableCreator((byte) 27);
    public final int value;

    public IntParcelable(int value) {
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // rq1.H takes back the prefix from rq1.F, so it runs only after the int is written.
        int prefix = rq1.F(dest, 20293);
        rq1.E(dest, 2, 4);
        dest.writeInt(value);
        rq1.H(dest, prefix);
    }
}
