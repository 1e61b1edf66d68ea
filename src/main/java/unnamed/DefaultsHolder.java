/*
 * Holds one shared gp instance, built once at class load.
 */
package unnamed;

public final class DefaultsHolder {
    public static final gp defaults = new gp((byte) 0);
}
