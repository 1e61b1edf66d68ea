/*
 * Forwards Android system callbacks into shared fields of one ComposeViewHost: accessibility and
 * touch-exploration flags, cachedNodes, layoutPending, a window-focus state cell and three caches.
 * run() subscribes the accessibility and touch-exploration listeners while host.activeClients is
 * positive and unsubscribes them otherwise. Before subscribing, it seeds the flags from the
 * AccessibilityManager's current state. The state listeners and run() null host.cachedNodes
 * whenever accessibility is on. Memory callbacks empty the caches, and configuration changes are
 * handed to the host.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

public final class AccessibilityWatcher implements Runnable, ComponentCallbacks2, ViewTreeObserver.OnWindowFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener, AccessibilityManager.AccessibilityStateChangeListener, AccessibilityManager.TouchExplorationStateChangeListener {
    /**
     * Every callback reads and writes this host; the watcher keeps no state of its own.
     */
    public final ComposeViewHost host;

    public AccessibilityWatcher(ComposeViewHost host) {
        this.host = host;
    }

    @Override // android.view.accessibility.AccessibilityManager.AccessibilityStateChangeListener
    public final void onAccessibilityStateChanged(boolean enabled) {
        ComposeViewHost host = this.host;
        host.accessibilityEnabled = enabled;
        // Only enabling clears cachedNodes; turning accessibility off leaves the cached value in
        // place.
        if (enabled) {
            host.cachedNodes = null;
        }
    }

    @Override // android.content.ComponentCallbacks
    public final void onConfigurationChanged(Configuration configuration) {
        this.host.applyConfiguration(configuration);
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        ComposeViewHost host = this.host;
        // Resetting the flag is the only effect of a layout pass.
        if (host.layoutPending) {
            host.layoutPending = false;
        }
    }

    @Override // android.content.ComponentCallbacks
    public final void onLowMemory() {
        ComposeViewHost host = this.host;
        host.nodeCache.entries.clear();
        SyncedCache strongCache = host.strongCache;
        // The strong cache is locked on its own monitor, while the guarded cache below uses its
        // separate lock object.
        synchronized (strongCache) {
            strongCache.store.evictAll();
        }
        GuardedCache guardedCache = host.guardedCache;
        // guardedCache may be absent; in that case only the first two caches are emptied.
        if (guardedCache != null) {
            synchronized (guardedCache.lock) {
                guardedCache.cache.clearAll();
            }
        }
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean enabled) {
        ComposeViewHost host = this.host;
        host.touchExplorationEnabled = enabled;
        // Enabling touch exploration while accessibility is off records the flag but keeps
        // cachedNodes.
        if (enabled && host.accessibilityEnabled) {
            host.cachedNodes = null;
        }
    }

    @Override // android.content.ComponentCallbacks2
    public final void onTrimMemory(int level) {
        // The level is not checked, so every trim level clears all three caches, exactly as
        // onLowMemory does.
        ComposeViewHost host = this.host;
        host.nodeCache.entries.clear();
        SyncedCache strongCache = host.strongCache;
        synchronized (strongCache) {
            strongCache.store.evictAll();
        }
        GuardedCache guardedCache = host.guardedCache;
        if (guardedCache != null) {
            synchronized (guardedCache.lock) {
                guardedCache.cache.clearAll();
            }
        }
    }

    @Override // android.view.ViewTreeObserver.OnWindowFocusChangeListener
    public final void onWindowFocusChanged(boolean hasFocus) {
        ((StateCell) this.host.windowFocus.value).setValue(Boolean.valueOf(hasFocus));
    }

    // Registers the listeners while clients are active, otherwise unregisters them.
    @Override // java.lang.Runnable
    public final void run() {
        ComposeViewHost host = this.host;
        AccessibilityManager accessibilityManager = (AccessibilityManager) host.accessibilityManager.value;
        if (host.activeClients > 0) {
            host.listening = true;
            // The flags are read before the listeners are added, so the host starts from the
            // manager's state at subscription time.
            host.accessibilityEnabled = accessibilityManager.isEnabled();
            // Touch exploration counts as off whenever accessibility is off, even if the manager
            // reports it on.
            host.touchExplorationEnabled = host.accessibilityEnabled && accessibilityManager.isTouchExplorationEnabled();
            if (host.accessibilityEnabled) {
                host.cachedNodes = null;
            }
            accessibilityManager.addAccessibilityStateChangeListener(this);
            accessibilityManager.addTouchExplorationStateChangeListener(this);
            return;
        }
        // Reached when activeClients is zero or negative.
        host.listening = false;
        accessibilityManager.removeAccessibilityStateChangeListener(this);
        accessibilityManager.removeTouchExplorationStateChangeListener(this);
    }
}
