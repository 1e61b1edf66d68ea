/*
 * Descriptor for a type that wraps one inner descriptor, with arity 1 and kind
 * StructureKinds.WRAPPER. Equality and hashing use the inner descriptor plus getName(), so two
 * subclasses reporting the same name and inner compare equal. Each per-element query first passes
 * getName() and the index to IndexChecks.requireIndex, then answers for the single inner element.
 */
package unnamed;

import java.util.List;

public abstract class WrappedTypeBase implements TypeDescriptor {
  public final TypeDescriptor inner;

  public WrappedTypeBase(TypeDescriptor innerType) {
    this.inner = innerType;
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof WrappedTypeBase) {
        WrappedTypeBase otherWrapped = (WrappedTypeBase) other;
        TypeDescriptor otherInner = otherWrapped.inner;
        if (ObjectChecks.areEqual(this.inner, otherInner) && ObjectChecks.areEqual(this.getName(), otherWrapped.getName())) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public final int hashCode() {
    // The hash is 31 times the inner hash plus the name hash.
    int innerHash = this.inner.hashCode() * 31;
    return this.getName().hashCode() + innerHash;
  }

  @Override
  public final TypeDescriptor getInner(int index) {
    IndexChecks.requireIndex(this.getName(), index);
    return this.inner;
  }

  @Override
  public final boolean isNullableAt(int index) {
    IndexChecks.requireIndex(this.getName(), index);
    return false;
  }

  @Override
  public final int getArity() {
    return 1;
  }

  @Override
  public final List getElements(int index) {
    IndexChecks.requireIndex(this.getName(), index);
    return ListConstants.EMPTY;
  }

  /**
   * Element names are decimal indices, matching parseIndex: index 0 is named "0" and "0" parses
   * back to 0, while "x" or "-1" give -3.
   */
  @Override
  public final String getElementName(int index) {
    IndexChecks.requireIndex(this.getName(), index);
    return String.valueOf(index);
  }

  @Override
  public final int parseIndex(String name) {
    Integer index = TextUtilsKt.toIntOrNull(name);
    // Negative numbers are not valid element indices.
    return index != null && index >= 0 ? index : -3;
  }

  @Override
  public final MathUtils getKind() {
    return StructureKinds.WRAPPER;
  }

  @Override
  public final String toString() {
    return this.getName() + "(" + this.inner + ")";
  }
}
