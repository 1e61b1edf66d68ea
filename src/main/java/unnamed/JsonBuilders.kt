/*
 * Sets a JSON string primitive under the key in a map that is becoming a JSON object, replacing
 * any earlier value there.
 */
package unnamed

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

object JsonBuilders {
    /** Puts a string member into a JSON object being built. */
    @JvmStatic
    fun putString(value: String, obj: MutableMap<String, JsonElement>, key: String) {
        obj[key] = JsonPrimitive(value)
    }
}
