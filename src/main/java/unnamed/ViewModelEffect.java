/*
 * Callback whose type byte selects one of three updates to a subcompose state: attaching a layout
 * node's slot state, setting the composition parent, or installing a measure policy on the node.
 * Each update returns the unit value.
 */
package unnamed;

public final class ViewModelEffect implements SuspendFunction2 {

    public final byte type;

    public final SubcomposeState payload;

    public ViewModelEffect(SubcomposeState state, byte type) {
        super();
        this.type = type;
        this.payload = state;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object o1, java.lang.Object o2) {
        byte type = this.type;
        UnitValue unit = UnitValue.INSTANCE;
        SubcomposeState state = this.payload;
        switch (type) {
            case 0: {
                SlotPolicy policy = state.slotPolicy;
                LayoutNodeItem node = (LayoutNodeItem) o1;
                SlotLayoutState layoutState = node.slotState;
                // A node keeps its slot state across calls, and one is created with the current
                // policy only the first time.
                if (layoutState == null) {
                    layoutState = new SlotLayoutState(node, policy);
                    node.slotState = layoutState;
                }
                state.layoutState = layoutState;
                state.state().syncState();
                final SlotLayoutState current = state.state();
                // When the policy differs by identity, it is replaced, the slot state is reset and
                // the root is asked to remeasure.
                if (current.slotPolicy != policy) {
                    current.slotPolicy = policy;
                    current.reset(false);
                    LayoutNodeItem.requestRemeasure(current.root, false, 7);
                }
                return unit;
            }
            case 1: {
                state.state().compositionParent = (CompositionParent) o2;
                return unit;
            }
            default: {
                LayoutNodeItem node = (LayoutNodeItem) o1;
                SuspendFunction2 block = (SuspendFunction2) o2;
                SlotLayoutState layoutState = state.state();
                String label = layoutState.label;
                // The measure policy captures the layout state, the block passed as the second
                // argument and the state's current label.
                node.setMeasurePolicy(new SlotMeasurePolicy(layoutState, block, label));
                return unit;
            }
        }
    }
}
