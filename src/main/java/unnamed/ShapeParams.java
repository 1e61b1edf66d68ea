/*
 * Bundles shape, outline and style parts with an amount; the float amount is wrapped in a new
 * FloatHolder at construction.
 */
package unnamed;

public final class ShapeParams {

    public final ShapePart shapePart;
    public final OutlinePart outlinePart;
    public final FloatHolder amount;
    public final StylePart stylePart;

    public ShapeParams(ShapePart shapePart, OutlinePart outlinePart, float amount, StylePart stylePart) {
        this.shapePart = shapePart;
        this.outlinePart = outlinePart;
        this.amount = new FloatHolder(amount);
        this.stylePart = stylePart;
    }
}
