/*
 * Two stateless policy markers, told apart only by object identity.
 */
package unnamed;

public final class NoOpPolicy implements PolicyType {

    public static final NoOpPolicy PRIMARY = new NoOpPolicy();

    public static final NoOpPolicy SECONDARY = new NoOpPolicy();
}
