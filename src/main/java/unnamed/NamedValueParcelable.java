/*
 * Writes an int as field 2 and a name as field 3 into a Parcel; the int goes through writeInt
 * right after rq1.E.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class NamedValueParcelable extends r0 {
    public static final Parcelable.Creator<NamedValueParcelable> CREATOR = new NamedValueCreator((byte) 23);
    public final int value;
    public final String name;

    /**
     * The parameters come name first, but the parcel writes the value first.
     */
    public NamedValueParcelable(String name, int value) {
        this.value = value;
        this.name = name;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int prefix = rq1.F(dest, 20293);
        rq1.E(dest, 2, 4);
        dest.writeInt(value);
        rq1.A(dest, 3, name);
        rq1.H(dest, prefix);
    }
}
