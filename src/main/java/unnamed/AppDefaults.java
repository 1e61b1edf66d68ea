/*
 * Holds shared composition locals and one mutable state cell, each created once when the class
 * loads and read through these static fields.
 */
package unnamed;

public abstract class AppDefaults {
    public static final StaticLocal localDefaults = new StaticLocal(new DefaultFactory((byte) 23), (byte) 0);
    public static final ProvidedLocal primaryProvider = new ProvidedLocal(DefaultKind.PRIMARY, (byte) 0);
    public static final ProvidedLocal secondaryProvider = new ProvidedLocal(DefaultKind.SECONDARY, (byte) 0);
    public static final ProvidedLocal fallbackProvider = new ProvidedLocal(new FallbackFactory((byte) 15), (byte) 0);
    public static final StateCell sharedState = StateFactory.mutableState(null);
}
