/*
 * Carries five layout bounds (minX, minCapacity, maxCapacity, maxX and the flag maxY) that end up
 * on a ClampedRangeLayout node. create builds a fresh node from them, and update rewrites an
 * existing node in place, so the two must copy the same fields. equals and hashCode cover the same
 * five values.
 */
package unnamed;

final class DimensionSpec extends NodeSpec {
    public final float minX;
    public final float minCapacity;
    public final float maxCapacity;
    public final float maxX;
    public final boolean maxY;

    // Bits of mask mark arguments that fall back to NaN.
    public DimensionSpec(float minCapacity, float maxX, int mask) {
        // Mask 0 gives (32, minCapacity, 32, maxX, true). Mask 5 turns the two fixed 32 values
        // into NaN. maxY is true for every mask.
        this((mask & 1) != 0 ? Float.NaN : 32.0F, (mask & 2) != 0 ? Float.NaN : minCapacity,
                (mask & 4) != 0 ? Float.NaN : 32.0F, (mask & 8) != 0 ? Float.NaN : maxX, true);
    }

    public DimensionSpec(float minX, float minCapacity, float maxCapacity, float maxX, boolean maxY) {
        this.minX = minX;
        this.minCapacity = minCapacity;
        this.maxCapacity = maxCapacity;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    @Override
    public final SpecNode create() {
        ClampedRangeLayout layout = new ClampedRangeLayout();
        layout.minX = this.minX;
        layout.minCapacity = this.minCapacity;
        layout.maxCapacity = this.maxCapacity;
        layout.maxX = this.maxX;
        layout.maxY = this.maxY;
        return layout;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof DimensionSpec) {
            DimensionSpec other = (DimensionSpec) object;
            float otherMinX = other.minX;
            // The four floats are compared with DpMath.equal rather than ==, and maxY directly.
            return DpMath.equal(this.minX, otherMinX) && DpMath.equal(this.minCapacity, other.minCapacity)
                    && DpMath.equal(this.maxCapacity, other.maxCapacity) && DpMath.equal(this.maxX, other.maxX)
                    && this.maxY == other.maxY;
        }
        return false;
    }

    @Override
    public final void update(SpecNode node) {
        // The cast assumes the node came from create; a node of any other SpecNode type throws
        // ClassCastException.
        ClampedRangeLayout layout = (ClampedRangeLayout) node;
        layout.minX = this.minX;
        layout.minCapacity = this.minCapacity;
        layout.maxCapacity = this.maxCapacity;
        layout.maxX = this.maxX;
        layout.maxY = this.maxY;
    }

    @Override
    public final int hashCode() {
        int hash = Float.hashCode(this.minX) * 31;
        int withMinCapacity = StringFormatter.mixFloat(this.minCapacity, hash, 31);
        int withMaxCapacity = StringFormatter.mixFloat(this.maxCapacity, withMinCapacity, 31);
        int withMaxX = StringFormatter.mixFloat(this.maxX, withMaxCapacity, 31);
        // Unlike the earlier steps, the boolean hash is added without a further multiply by 31.
        return Boolean.hashCode(this.maxY) + withMaxX;
    }
}
