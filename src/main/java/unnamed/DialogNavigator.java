/*
 * Navigator registered under the key "dialog": it builds DialogDestination nodes tied to itself,
 * pushes each requested stack entry onto its navigation state in list order, and hands popping
 * straight to that state.
 */
package unnamed;

import java.util.List;

@NavigatorKey("dialog")
public final class DialogNavigator extends NavigatorBase {
  @Override
  public final DestinationNode createDestination() {
    int inlineMarker = InlineMarkers.VALUE;
    return new DialogDestination(this);
  }

  @Override
  public final void navigate(List entries, NavigationOptions navOptions) {
    for (StackEntry entry : (List<StackEntry>)entries) {
      this.getState().push(entry);
    }
  }

  @Override
  public final void popBackStack(StackEntry popUpTo, boolean savedState) {
    this.getState().pop(popUpTo, savedState);
  }
}
