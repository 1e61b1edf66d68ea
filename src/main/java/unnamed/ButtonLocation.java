/*
 * Two possible placements for a button: main spot or edge.
 */
package unnamed;

public enum ButtonLocation {
    Main,
    EdgeButton,
}
