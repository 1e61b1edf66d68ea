/*
 * Moves one observer, given as a map entry from owner to observer entry, step by step toward the
 * holder's target lifecycle state, dispatching one event per step. The constructor fixes the
 * direction: 0 walks down through pause, stop and destroy, and any other value walks up through
 * create, start and resume. Each step rereads the holder's target, its finished flag and the
 * controller's filter. A change made during a dispatch therefore stops or redirects the walk. The
 * holder's events list gets a state pushed before each dispatch and is trimmed after it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

public final class LifecycleEventMapper implements EntryMapper {
    public final byte direction;
    public final LifecycleStateHolder stateHolder;
    public final LifecycleObserver observer;

    public LifecycleEventMapper(LifecycleStateHolder stateHolder, LifecycleObserver observer, byte direction) {
        this.direction = direction;
        this.stateHolder = stateHolder;
        this.observer = observer;
    }

    /**
     * Returns Unit once the observer reaches the target, the holder is finished or the filter
     * rejects the owner; returns null when the current state has no event in the walking
     * direction.
     */
    @Override
    public final Object mapEntry(Object input) {
        byte direction = this.direction;
        Unit unit = Unit.INSTANCE;
        LifecycleObserver observer = this.observer;
        LifecycleStateHolder stateHolder = this.stateHolder;
        Object result = unit;
        Map.Entry entry = (Map.Entry) input;
        switch (direction) {
            case 0: {
                // getClass() on the entry, owner and state throws NullPointerException for null,
                // so it acts as a null check.
                entry.getClass();
                LifecycleOwner owner = (LifecycleOwner) entry.getKey();
                ObserverEntry observerEntry = (ObserverEntry) entry.getValue();
                // The loop ends only if dispatch moves observerEntry.state, or if the holder's
                // target, finished flag or filter changes.
                while (true) {
                    LifecycleState currentState = observerEntry.state;
                    LifecycleState targetState = stateHolder.targetState;
                    ArrayList events = stateHolder.events;
                    // Walking down stops once the observer is at or below the target, with
                    // compareTo ordering states by their enum declaration order.
                    if (currentState.compareTo(targetState) <= 0
                            || stateHolder.finished) {
                        return result;
                    }
                    StatusController controller = stateHolder.controller;
                    controller.getClass();
                    owner.getClass();
                    if (!((KeyFilter) controller.filter).accept(owner)) {
                        return result;
                    }

                    EventCompanion companion = LifecycleEvent.Companion;
                    LifecycleState state = observerEntry.state;
                    companion.getClass();
                    state.getClass();
                    // The down event depends on the enum position: ordinal 2 gives ON_DESTROY, 3
                    // gives ON_STOP and 4 gives ON_PAUSE; any other ordinal yields no event.
                    int ordinal = state.ordinal();

                    LifecycleEvent event;
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            if (ordinal != 4) {
                                event = null;
                            } else {
                                event = LifecycleEvent.ON_PAUSE;
                            }
                        } else {
                            event = LifecycleEvent.ON_STOP;
                        }
                    } else {
                        event = LifecycleEvent.ON_DESTROY;
                    }
                    // Reaching here means the observer is above the target but in a state with no
                    // down event; fail receives that state, and null is returned if fail comes
                    // back.
                    if (event == null) {
                        EventListenerFactory.fail("no event down from ", observerEntry.state);
                        return null;
                    }

                    // The state this event leads to is pushed before dispatch, so it is in the
                    // list while the observer handles the event; trimEvents runs afterwards.
                    events.add(event.getTargetState());
                    observerEntry.dispatch(observer, event);
                    ListUtils.trimEvents(events);

                }
            }
            // Any direction other than 0 walks up.
            default: {
                entry.getClass();
                LifecycleOwner owner = (LifecycleOwner) entry.getKey();
                ObserverEntry observerEntry = (ObserverEntry) entry.getValue();
                while (true) {
                    LifecycleState currentState = observerEntry.state;
                    LifecycleState targetState = stateHolder.targetState;
                    ArrayList events = stateHolder.events;
                    // Walking up stops once the observer is at or above the target.
                    if (currentState.compareTo(targetState) >= 0
                            || stateHolder.finished) {
                        return result;
                    }

                    StatusController controller = stateHolder.controller;
                    controller.getClass();
                    owner.getClass();
                    if (!((KeyFilter)controller.filter).accept(owner)) {
                        return result;
                    }

                    // Going up, the observer's current state, not the destination, is pushed
                    // before dispatch.
                    events.add(observerEntry.state);
                    EventCompanion companion = LifecycleEvent.Companion;
                    LifecycleState state = observerEntry.state;
                    companion.getClass();
                    state.getClass();
                    // Ordinal 1 gives ON_CREATE, 2 gives ON_START and 3 gives ON_RESUME; any other
                    // ordinal yields no event.
                    int ordinal = state.ordinal();
                    LifecycleEvent event;
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                event = null;
                            } else {
                                event = LifecycleEvent.ON_RESUME;
                            }
                        } else {
                            event = LifecycleEvent.ON_START;
                        }
                    } else {
                        event = LifecycleEvent.ON_CREATE;
                    }
                    if (event == null) {
                        EventListenerFactory.fail("no event up from ", observerEntry.state);
                        return null;
                    }
                    observerEntry.dispatch(observer, event);
                    ListUtils.trimEvents(events);
                }
            }
        }
    }
}
