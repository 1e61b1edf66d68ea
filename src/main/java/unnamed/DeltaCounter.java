/*
 * Mutable holder of one int count with value equality: equals, hashCode and toString all derive
 * from count alone, so two counters holding 3 are equal and hash alike.
 */
package unnamed;

public final class DeltaCounter {
  public int count;

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (!(other instanceof DeltaCounter)) {
        return false;
      }

      DeltaCounter otherCounter = (DeltaCounter)other;
      if (!(this.count == otherCounter.count)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    return Integer.hashCode(this.count);
  }

  @Override
  public String toString() {
    return StringFormatter.format(count, "DeltaCounter(count=", ")");
  }
}
