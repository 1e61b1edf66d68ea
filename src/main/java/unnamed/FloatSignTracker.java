/*
 * Passes each float through the shared SignState mapper and records, in the state's two mutable
 * flags, whether the mapped result is above or below zero.
 */
package unnamed;

public final class FloatSignTracker implements DeltaConsumer {
  public final SignState signState;

  @Override
  public final float apply(final float value) {
    // NaN skips the mapper and returns 0 without touching either flag.
    if (Float.isNaN(value)) {
      return 0.0F;
    } else {
      float clamped;
      clamped = ((Number)((ValueFunction)this.signState.mapper).invoke(value)).floatValue();
      ((MutableValue)this.signState.positive).setValue(clamped > 0.0F);
      ((MutableValue)this.signState.negative).setValue(clamped < 0.0F);
      return clamped;
    }
  }

  public FloatSignTracker(SignState signState) {
    this.signState = signState;
  }
}
