/*
 * Rebuilds a ValueList from a Parcel laid out as an int count followed by that many values read
 * with readValue. Both createFromParcel overloads go through read, the one without a loader
 * passing null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ValueListCreator implements Parcelable.ClassLoaderCreator {
    public static ValueList read(Parcel parcel, ClassLoader classLoader) {
        // A null class loader falls back to this class's own loader for reading the values.
        if (classLoader == null) {
            classLoader = ValueListCreator.class.getClassLoader();
        }
        int count = parcel.readInt();
        // A count of zero returns a plain new ValueList. A negative count skips the loop and wraps
        // an empty built list.
        if (count == 0) {
            return new ValueList();
        }
        ListBuilder listBuilder = ListFactory.FACTORY.builder();
        for (int i = 0; i < count; i++) {
            listBuilder.add(parcel.readValue(classLoader));
        }
        return new ValueList(listBuilder.build());
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return read(parcel, null);
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return read(parcel, classLoader);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ValueList[size];
    }
}
