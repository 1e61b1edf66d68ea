/*
 * Serves a property from a lazily produced value created in synchronized mode; the property
 * reference passed in is ignored.
 */
package unnamed;

public final class LazyHolder implements ValueProperty {

    public final LazyValue lazyValue;

    public LazyHolder(Producer producer) {
        this.lazyValue = Lazies.lazy(LazyMode.SYNCHRONIZED, producer);
    }

    @Override
    public final Object getValue(PropertyRef property) {
        return this.lazyValue.getValue();
    }
}
