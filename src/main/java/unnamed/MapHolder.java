/*
 * Holds one mutable HashMap per instance, with raw key and value types.
 */
package unnamed;

import java.util.HashMap;

public final class MapHolder {
    public final HashMap cache = new HashMap();
}
