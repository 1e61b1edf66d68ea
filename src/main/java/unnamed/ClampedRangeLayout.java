/*
 * Wraps one child's measurement in optional minimum and maximum width and height bounds, held in
 * units the scope rounds to pixels, where NaN means a bound is unset. clampedRange turns the four
 * fields into packed constraints, and every measure and intrinsic method starts from that range.
 * measure merges the range with the incoming constraints, measures the child once and takes
 * exactly the child's size. The intrinsic methods answer straight from the range when it fixes the
 * queried axis, and otherwise ask the child and clamp its answer into the range.
 */
package unnamed;

public final class ClampedRangeLayout extends ModifierNodeBase implements MeasureModifier {
    /**
     * Chooses how the bounds combine. When true, measure hands the incoming constraints and the
     * range to clampToRange, and intrinsic queries pass the cross-axis size through unchanged.
     * When false, measure merges bound by bound, and intrinsic queries clamp the cross-axis size
     * into the range first.
     */
    public boolean reversed;
    /**
     * Each bound is converted with roundToPx and clamped to at least 0; NaN leaves it unset, so
     * the incoming constraint, 0 or unbounded applies instead.
     */
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;

    @Override
    public final int maxIntrinsicWidth(IntrinsicMeasureScope scope, Measurable measurable, int height) {
        long constraints = this.clampedRange(scope);
        // When the range reports a fixed width, that width is the answer and the child is never
        // asked.
        if (ConstraintReader.hasFixedWidth(constraints)) return ConstraintReader.maxWidth(constraints);
        // Unless reversed, the given height is clamped into the range first, so the child is asked
        // about the height it could really get; its answer is then clamped into the width range.
        int newHeight = ConstraintFactory.constrainWidth(measurable.intrinsicMaxWidth(!this.reversed ? ConstraintFactory.constrainHeight(height, constraints) : height), constraints);
        return newHeight;
    }

    /**
     * Builds packed constraints from the fields. A NaN max becomes Integer.MAX_VALUE, a NaN min
     * becomes 0, negatives become 0, and each min is lowered to its max so the pair never inverts.
     * Example: minX rounding to 50 px with maxX rounding to 30 px gives a width range of 30 to 30.
     */
    public final long clampedRange(MeasureScope scope) {
        int maxX;
        if (!Float.isNaN(this.maxX)) {
            maxX = scope.roundToPx(this.maxX);
            if (maxX < 0) {
                maxX = 0;
            }

        } else {
            maxX = Integer.MAX_VALUE;
        }

        int maxY;
        if (!Float.isNaN(this.maxY)) {
            maxY = scope.roundToPx(this.maxY);
            if (maxY < 0) {
                maxY = 0;
            }
        } else {
            maxY = Integer.MAX_VALUE;
        }
        int minHeight;
        int minWidth;
        if (!Float.isNaN(this.minX)) {
            minWidth = scope.roundToPx(this.minX);
            if (minWidth < 0) {
                minWidth = 0;
            }

            if (minWidth > maxX) {
                minWidth = maxX;
            }
            // A min can only equal Integer.MAX_VALUE here when the max is unbounded and the
            // rounded min is that large; resetting it to 0 keeps the minimum finite.
            if (minWidth == Integer.MAX_VALUE) {
                minWidth = 0;
            }
        } else {
            minWidth = 0;
        }
        if (!Float.isNaN(this.minY)) {
            minHeight = scope.roundToPx(this.minY);
            if (minHeight < 0) {
                minHeight = 0;
            }

            if (minHeight > maxY) {
                minHeight = maxY;
            }
            if (minHeight == Integer.MAX_VALUE) {
                minHeight = 0;
            }
        } else {
            minHeight = 0;
        }
        long range = ConstraintFactory.createConstraints(minWidth, maxX, minHeight, maxY);
        return range;
    }

    /**
     * Mirrors maxIntrinsicWidth with the axes swapped: a fixed height is returned at once,
     * otherwise the width is clamped unless reversed and the child's answer is clamped into the
     * height range.
     */
    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope scope, Measurable measurable, int width) {
        long constraints = this.clampedRange(scope);
        if (ConstraintReader.hasFixedHeight(constraints)) return ConstraintReader.maxHeight(constraints);
        int newWidth = ConstraintFactory.constrainHeight(measurable.intrinsicMaxHeight(!this.reversed ? ConstraintFactory.constrainWidth(width, constraints) : width), constraints);
        return newWidth;
    }

    /**
     * Same flow as maxIntrinsicWidth, but it queries the child's minimum intrinsic width.
     */
    @Override
    public final int minIntrinsicWidth(IntrinsicMeasureScope scope, Measurable measurable, int height) {
        long constraints = this.clampedRange(scope);
        if (ConstraintReader.hasFixedWidth(constraints)) return ConstraintReader.maxWidth(constraints);
        int newHeight = ConstraintFactory.constrainWidth(measurable.intrinsicMinWidth(!this.reversed ? ConstraintFactory.constrainHeight(height, constraints) : height), constraints);
        return newHeight;
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope scope, Measurable measurable, int width) {
        long constraints = this.clampedRange(scope);
        if (ConstraintReader.hasFixedHeight(constraints)) return ConstraintReader.maxHeight(constraints);
        int newHeight = ConstraintFactory.constrainHeight(measurable.intrinsicMinHeight(!this.reversed ? ConstraintFactory.constrainWidth(width, constraints) : width), constraints);
        return newHeight;
    }

    @Override
    public final MeasureResult measure(MeasureScope scope, Measurable measurable, long constraints) {
        long range = this.clampedRange(scope);
        long newConstraints;
        // In reversed mode the whole merge is left to clampToRange.
        if (reversed) {
            newConstraints = ConstraintFactory.clampToRange(constraints, range);
        } else {
            int widthMin;
            // A bound set in the fields wins outright. An unset bound takes the incoming value,
            // pulled inside the range's opposite bound so that min never exceeds max. Example:
            // with minX unset, an incoming minWidth of 200 and a range maxWidth of 120, widthMin
            // is 120.
            if (!Float.isNaN(this.minX)) {
                widthMin = ConstraintReader.minWidth(range);
            } else {
                widthMin = ConstraintReader.minWidth(constraints);
                int rangeMaxWidth = ConstraintReader.maxWidth(range);
                if (widthMin > rangeMaxWidth) {
                    widthMin = rangeMaxWidth;
                }
            }
            int widthMax;
            if (!Float.isNaN(this.maxX)) {
                widthMax = ConstraintReader.maxWidth(range);
            } else {
                // With maxX unset, an unbounded incoming max stays unbounded; it is only raised
                // when it falls below the range's minimum.
                widthMax = ConstraintReader.maxWidth(constraints);
                int rangeMinWidth = ConstraintReader.minWidth(range);
                if (widthMax < rangeMinWidth) {
                    widthMax = rangeMinWidth;
                }
            }
            int heightMin;
            if (!Float.isNaN(this.minY)) {
                heightMin = ConstraintReader.minHeight(range);
            } else {
                heightMin = ConstraintReader.minHeight(constraints);
                int rangeMaxHeight = ConstraintReader.maxHeight(range);
                if (heightMin > rangeMaxHeight) {
                    heightMin = rangeMaxHeight;
                }
            }
            int heightMax;
            if (!Float.isNaN(this.maxY)) {
                heightMax = ConstraintReader.maxHeight(range);
            } else {
                heightMax = ConstraintReader.maxHeight(constraints);
                int rangeMinHeight = ConstraintReader.minHeight(range);
                if (heightMax < rangeMinHeight) {
                    heightMax = rangeMinHeight;
                }
            }

            newConstraints = ConstraintFactory.createConstraints(widthMin, widthMax, heightMin, heightMax);
        }

        // The child is measured once with the merged constraints. The layout reports the child's
        // own width and height with no alignment lines, and places the child through the placement
        // block.
        Placeable placeable = measurable.measure(newConstraints);
        int width = placeable.width;
        int height = placeable.height;
        PlacementBlock placementBlock = new PlacementBlock(placeable, (byte) 10);
        return scope.layout(width, height, LayoutUtils.EMPTY_ALIGNMENT_LINES, placementBlock);
    }
}
