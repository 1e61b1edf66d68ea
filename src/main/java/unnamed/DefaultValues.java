/*
 * Holds one shared WrappedDefault, built around DefaultSource.VALUE, for reuse as DEFAULT.
 */
package unnamed;

public abstract class DefaultValues {
  public static final WrappedDefault DEFAULT = new WrappedDefault(new SourceWrapper(DefaultSource.VALUE, (byte)10), (byte)0);
}
