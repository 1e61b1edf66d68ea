/*
 * Contract for testing whether a work spec entry applies and for turning constraints into a value
 * stream.
 */
package unnamed;

public interface WorkItemResolver {
    boolean matches(WorkSpecEntry spec);

    ValueStream resolve(ConstraintSet constraints);
}
