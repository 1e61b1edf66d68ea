/*
 * Implements a one-argument function whose branch is picked by the kind byte, with target
 * supplying the object that branch works on. Kind 0 cancels a Cancellable target. Kind 1 tests
 * whether a string is absent from a filter's lists. Kind 2 rebuilds a navigation controller's back
 * stacks from a saved Bundle. Any other kind resolves a navigation request into an entry through
 * an EntryNavigator. Both fields are final, so one instance runs the same branch on every invoke
 * call.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DispatchLambda extends LambdaBase implements Func1 {
    public final byte kind;
    public final Object target;

    public DispatchLambda(EntryNavigator navigator, NavSetup setup) {
        super(1);
        // Kind 3 matches no case, so instances built here take the default branch and treat target
        // as an EntryNavigator.
        this.kind = 3;
        this.target = navigator;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 0: {
                Throwable cause = (Throwable) input;
                ((Cancellable) this.target).cancel(false);
                return UnitResult.INSTANCE;
            }
            case 1: {
                String item = (String) input;
                item.getClass();
                SearchFilter filter = (SearchFilter) this.target;
                ArrayList pinned = filter.pinned;
                // Only the map's values are read, and each group's items are appended to grouped
                // in the map's iteration order.
                Iterable groups = (Iterable) ((Map) filter.groupsState.getValue()).values();
                ArrayList grouped = new ArrayList<>();
                for (FilterGroup group : (Iterable<FilterGroup>) groups) {
                    MutableLists.addAll(grouped, group.items);
                }
                // The answer is true only when the item is missing from the list built from
                // pinned, grouped and excluded values, so an already listed string yields false.
                List shown = Filters.plus(Filters.plus(pinned, grouped), (List) filter.excludedState.getValue());
                return !shown.contains(item);
            }
            case 2: {
                Bundle savedState = (Bundle) input;
                savedState.getClass();
                Context context = (Context) this.target;
                NavigationController controller = NavControllers.find(context);

                // The class loader is set before any parcelable is read, so saved entries are
                // unparcelled with the controller's application classes.
                savedState.setClassLoader(controller.context.getClassLoader());
                LinkedHashMap backStackMap = controller.backStackMap;
                controller.navigatorState = savedState.getBundle("android-support-nav:controller:navigatorState");
                controller.backStackParcels = savedState.getParcelableArray("android-support-nav:controller:backStack");
                // Clearing first makes the restored stacks replace, rather than merge with, any
                // stacks held before.
                backStackMap.clear();
                int[] destIds = savedState.getIntArray("android-support-nav:controller:backStackDestIds");
                ArrayList ids = savedState.getStringArrayList("android-support-nav:controller:backStackIds");
                // Destination ids and string ids are parallel arrays paired by position, and the
                // mapping is restored only when both arrays are present.
                if (destIds != null && ids != null) {
                    int i = 0;
                    for (int destId : destIds) {
                        controller.idsByDestId.put(destId, ids.get(i));
                        i++;
                    }
                }
                ArrayList<String> idList = savedState.getStringArrayList("android-support-nav:controller:backStackStates");
                if (idList != null) {
                    for (String id : idList) {
                        // Each saved stack is stored under the backStackStates prefix plus its id;
                        // ids whose array is missing are skipped and get no map entry.
                        Parcelable[] parcelled = savedState.getParcelableArray("android-support-nav:controller:backStackStates:" + id);
                        if (parcelled != null) {
                            id.getClass();
                            // The deque keeps array order, so the first parcel becomes the first
                            // entry of the stack.
                            BackStackDeque deque = new BackStackDeque(parcelled.length);
                            int i = 0;
                            while (i < parcelled.length) {
                                Parcelable parcelable = null;
                                try {
                                    parcelable = parcelled[i];
                                    i++;
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    Logs.error(e.getMessage());
                                    return null;
                                }
                                parcelable.getClass();
                                deque.addLast((BackStackEntryState) parcelable);
                            }
                            backStackMap.put(id, deque);
                        }
                    }
                }
                // A missing flag reads as false.
                controller.deepLinkHandled = savedState.getBoolean("android-support-nav:controller:deepLinkHandled");
                return controller;
            }
            default: {
                NavRequest destination = (NavRequest) input;
                EntryNavigator navigator = (EntryNavigator) this.target;
                destination.getClass();
                Destination route = destination.destination;
                if (route == null) {
                    route = null;
                }
                if (route == null) {
                    return null;
                }
                destination.args();
                // A null lookup means the navigator has no destination for the route, so null is
                // returned.
                Destination current = navigator.findDestination(route);
                if (current == null) {
                    return null;
                }
                // When the looked-up destination equals the requested one, the request is returned
                // unchanged; otherwise a new entry is built from that destination's own argument
                // bundle and the controller's context, state snapshot and restore owner.
                if (current.equals(route)) {
                    return destination;
                }
                NavigatorStateHolder state = navigator.current();

                Bundle bundle = current.argsFor(destination.args());
                NavigationController navController = state.controller;
                return NavFactory.createEntry(navController.context, current, bundle, navController.stateSnapshot(), navController.restoreOwner);
            }
        }
    }

    public DispatchLambda(Object target, byte kind) {
        super(1);
        this.kind = kind;
        this.target = target;
    }
}
