/*
 * Stateless option set in which every DefaultFlags instance equals every other and all instances
 * share one hash code.
 */
package unnamed;

import java.util.Arrays;

public final class DefaultFlags implements OptionSet {
    public static final DefaultFlags INSTANCE = new DefaultFlags();

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof DefaultFlags)) {
            return false;
        } else {
            // All five comparisons pass null twice, so any two instances compare the same way.
            return MathUtils.valuesEqual(null, null) && MathUtils.valuesEqual(null, null) && MathUtils.valuesEqual(null, null)
                    && MathUtils.valuesEqual(null, null) && MathUtils.valuesEqual(null, null);
        }
    }

    @Override
    public final int hashCode() {
        // The array is fixed at nine elements, so the hash is the same constant for every
        // instance.
        Object[] values = new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null};
        return Arrays.hashCode(values);
    }
}
