/*
 * Extends tu1 with a single setter that takes any Object as its value.
 */
package unnamed;

public interface Settable extends tu1 {
    void setValue(Object value);
}
