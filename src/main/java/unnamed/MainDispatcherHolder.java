/*
 * Picks the main dispatcher once, when the class loads, and keeps it in mainDispatcher.
 */
package unnamed;

public abstract class MainDispatcherHolder {
    public static final UiDispatcher mainDispatcher;

    static {
        int level = DebugConfig.LEVEL;
        String property = null;
        try {
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException unused) {
        }
        UiDispatcher dispatcher;
        // MissingDispatcher.INSTANCE is chosen when the property is absent, unreadable because of
        // a SecurityException, or anything other than "true" in any letter case. Only "true"
        // consults MainDispatcherFactories.factory, and a null factory still falls back to
        // MissingDispatcher.INSTANCE.
        if (property != null ? !Boolean.parseBoolean(property) : true) {
            dispatcher = MissingDispatcher.INSTANCE;
        } else {
            ServiceLoaderConfig serviceLoaderConfig = ServiceConfig.DEFAULT;
            MainDispatcherImpl mainDispatcherImpl = MainDispatcherFactories.factory;
            dispatcher = mainDispatcherImpl;
            MainDispatcherImpl fallback = mainDispatcherImpl != null ? mainDispatcherImpl.fallback : null;
            if (dispatcher == null) {
                dispatcher = MissingDispatcher.INSTANCE;
            }
        }
        mainDispatcher = dispatcher;
    }
}
