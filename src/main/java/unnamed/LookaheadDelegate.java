/*
 * Lookahead-pass counterpart of a LayoutWrapper: it stores the position and measure result
 * computed ahead of the real layout and answers layout-scope queries such as density, direction
 * and parent data by reading from the wrapper it was built for. Measuring goes through
 * setMeasureResult, which fixes the packed measured size and copies alignment lines. Placing goes
 * through place, which updates the position, notifies the lookahead pass and then places children
 * through the measure result. Parent and child delegates are reached by following the wrapper
 * chain's wrappedBy and wrapped links. getMeasureResult throws until a result has been set.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LookaheadDelegate extends PlaceableBase implements LayoutScope {
  public final LayoutWrapper lookaheadWrapper;
  public final LookaheadMeasureScope measureScope;
  /**
   * Packed offset, compared and summed through PackedOffsets; starts at zero.
   */
  public long position;
  public MeasureOutcome measureResult;
  /**
   * Last alignment lines copied from a measure result; created on the first change and reused
   * after that.
   */
  public LinkedHashMap alignmentLines;
  public final ScopeMap scopeMap;

  /**
   * A changed position notifies the lookahead pass and the wrapper; an unchanged position skips
   * both notifications.
   */
  public final void setPosition(long value) {
    if (!PackedOffsets.equal(this.position, value)) {
      this.position = value;
      LayoutWrapper wrapper = this.lookaheadWrapper;
      LookaheadPass lookaheadDelegate = wrapper.layoutNode.layoutDelegate.lookaheadPassDelegate;
      if (lookaheadDelegate != null) {
        lookaheadDelegate.onChildPlaced();
      }

      PlaceableBase.onPlacementChanged(wrapper);
    }

    // Capture runs on every call outside alignment placement, even when the position did not
    // change, so a measure result must already be set.
    if (!this.placingForAlignment) {
      this.captureResult(this.getMeasureResult());
    }

  }

  @Override
  public final MeasureOutcome getMeasureResult() {
    MeasureOutcome result = this.measureResult;
    if (result == null) {
      throw StringFormatter.illegalState("LookaheadDelegate has not been measured yet when measureResult is requested.");
    } else {
      return result;
    }
  }

  /**
   * Packing example: width 3 and height 2 give 0x0000000300000002; the mask keeps a height's sign
   * bits out of the width half, and a null result sets size 0.
   */
  public final void setMeasureResult(MeasureOutcome value) {
    if (value != null) {
      // Width in the high 32 bits, height in the low 32 bits.
      this.setMeasuredSize((long)value.getWidth() << 32 | value.getHeight() & 4294967295L);
    } else {
      this.setMeasuredSize(0L);
    }

    // Alignment handling runs only for a new non-null result; when the old and new line maps are
    // both empty, or equal, the result is stored without notifying the alignment owner.
    if (!ObjectChecks.areEqual(this.measureResult, value) && value != null) {
      Map currentLines = this.alignmentLines;
      if (((currentLines == null || currentLines.isEmpty()) && value.getAlignmentLines().isEmpty()) || ObjectChecks.areEqual(value.getAlignmentLines(), this.alignmentLines)) {
        this.measureResult = value;
        return;
      }

      LookaheadPass lookaheadDelegate = this.lookaheadWrapper.layoutNode.layoutDelegate.lookaheadPassDelegate;
      lookaheadDelegate.alignmentLinesOwner.onAlignmentsChanged();
      LinkedHashMap alignE = this.alignmentLines;
      if (alignE == null) {
        alignE = new LinkedHashMap<>();
        this.alignmentLines = alignE;
      }

      // Clearing and refilling keeps the same map instance while replacing its contents with the
      // new lines.
      alignE.clear();
      alignE.putAll(value.getAlignmentLines());
    }

    this.measureResult = value;
  }

  @Override
  public final boolean hasMeasureResult() {
    return this.measureResult != null;
  }

  @Override
  public final boolean isLookingAhead() {
    return true;
  }

  @Override
  public final LayoutTreeNode getLayoutNode() {
    return this.lookaheadWrapper.layoutNode;
  }

  /**
   * Null at the inner end of the wrapper chain; otherwise the wrapped wrapper's own lookahead
   * delegate.
   */
  @Override
  public final PlaceableBase getChild() {
    LayoutWrapper wrapped = this.lookaheadWrapper.wrapped;
    return wrapped != null ? wrapped.getLookaheadDelegate() : null;
  }

  @Override
  public final PositionedLayout getCoordinates() {
    return this.measureScope;
  }

  @Override
  public final float getDensity() {
    return this.lookaheadWrapper.getDensity();
  }

  @Override
  public final float getFontScale() {
    return this.lookaheadWrapper.getFontScale();
  }

  @Override
  public final Direction getLayoutDirection() {
    return this.lookaheadWrapper.layoutNode.layoutDirection;
  }

  @Override
  public final long getPositionOffset() {
    return this.position;
  }

  @Override
  public final PlaceableBase getParent() {
    LayoutWrapper wrappedBy = this.lookaheadWrapper.wrappedBy;
    return wrappedBy != null ? wrappedBy.getLookaheadDelegate() : null;
  }

  @Override
  public final Object getParentData() {
    return this.lookaheadWrapper.getParentData();
  }

  public void performPlacement() {
    this.getMeasureResult().placeChildren();
  }

  /**
   * With skipChildPlacement set, only the position is updated and the measure result's children
   * are not placed.
   */
  @Override
  public final void place(long position, float zIndex, LayerBlock layerBlock) {
    this.setPosition(position);
    if (this.skipChildPlacement) {
      return;
    }

    this.performPlacement();
  }

  @Override
  public final void placeSelf() {
    this.place(this.position, 0.0F, null);
  }

  /**
   * Adds this delegate's position and each intermediate one while climbing wrappedBy links,
   * stopping at ancestor without adding its position; with offsets a and b on the way, the result
   * is their PackedOffsets sum. ancestor must be reachable through those links.
   */
  public final long positionOffsetTo(LookaheadDelegate ancestor, boolean includeMySelf) {
    LookaheadDelegate lookahead = this;
    long offset = 0L;
    while (!lookahead.equals(ancestor)) {
      offset = PackedOffsets.plus(offset, lookahead.position);
      LayoutWrapper wrappedBy = lookahead.lookaheadWrapper.wrappedBy;
      lookahead = wrappedBy.getLookaheadDelegate();
    }

    return offset;
  }

  /**
   * measureScope wraps this delegate and is what getCoordinates returns.
   */
  public LookaheadDelegate(LayoutWrapper lookaheadWrapper) {
    this.lookaheadWrapper = lookaheadWrapper;
    this.position = 0L;
    this.measureScope = new LookaheadMeasureScope(this);
    ScopeMap emptyScopes = ScopeMaps.EMPTY;
    this.scopeMap = new ScopeMap();
  }
}
