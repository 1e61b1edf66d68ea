/*
 * Holds spring settings, a damping ratio and a stiffness, plus an optional threshold key, and
 * turns them into a SpringShader on request. The mask constructor fixes damping at 1.0 and
 * stiffness at 1500.
 */
package unnamed;

public final class ShaderSpec implements ShaderProvider {
    public final float dampingRatio;
    public final float stiffness;
    public final Object threshold;

    // Bit 4 of mask leaves the threshold unset.
    public ShaderSpec(int mask, Object threshold) {
        this(1.0F, 1500.0F, (mask & 4) != 0 ? null : threshold);
    }

    @Override
    public final ShaderOutput provide(ShaderContext shaderContext) {
        Object threshold = this.threshold;
        // A non-null threshold is looked up in the context's registry and cast to VectorValue; an
        // entry of another type throws ClassCastException. A null threshold skips the lookup and
        // passes null to the shader.
        VectorValue vector = threshold == null ? null : (VectorValue) shaderContext.registry.lookup(threshold);
        float dampingRatio = this.dampingRatio;
        float stiffness = this.stiffness;
        return new SpringShader(dampingRatio, stiffness, vector);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ShaderSpec) {
            ShaderSpec other = (ShaderSpec) obj;
            // Floats are compared with ==, and the threshold with CoreKt.same.
            if (other.dampingRatio == this.dampingRatio && other.stiffness == this.stiffness
                    && CoreKt.same(other.threshold, this.threshold)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object threshold = this.threshold;
        // Hashes threshold first, then dampingRatio, then stiffness, with a null threshold adding
        // 0.
        int hash = (threshold != null ? threshold.hashCode() : 0) * 31;
        int withDamping = StringFormatter.mixFloat(this.dampingRatio, hash, 31);
        return Float.hashCode(this.stiffness) + withDamping;
    }

    public ShaderSpec(float dampingRatio, float stiffness, Object threshold) {
        this.dampingRatio = dampingRatio;
        this.stiffness = stiffness;
        this.threshold = threshold;
    }
}
