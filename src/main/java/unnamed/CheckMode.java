/*
 * Two-valued enum with Unchecked at ordinal 0 and Checked at ordinal 1.
 */
package unnamed;

public enum CheckMode {
    Unchecked,
    Checked
}
