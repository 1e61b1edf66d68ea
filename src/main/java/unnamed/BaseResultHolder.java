/*
 * Abstract base implementing d9; subclasses must supply result() returning an o02.
 */
package unnamed;

public abstract class BaseResultHolder implements d9 {
    public abstract o02 result();
}
