/*
 * Holds one shared ScopedValue, built when the class first initializes.
 */
package unnamed;

public abstract class ConstantsHolder {

    public static final ScopedValue value;

    static {
        ValueFactory factory = new ValueFactory((byte) 6);
        value = new ScopedValue(factory, (byte) 1);
    }
}
