/*
 * Each reader is an extension on a nullable element with a Java name of its own, so Java callers
 * use asObject, getPath and the rest. Because null input reads as null, path can chain through
 * missing levels: path("a", "b") on {"a":1} yields null.
 */
@file:JvmName("JsonUtils")

package unnamed

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

// Lenient readers for the APIs' JSON answers: a missing or mistyped value reads as null or empty.

@JvmName("asObject")
fun JsonElement?.asObj(): JsonObject? = this as? JsonObject

@JvmName("asArray")
fun JsonElement?.asArray(): List<JsonElement> = this as? JsonArray ?: emptyList()

@JvmName("asString")
fun JsonElement?.asStr(): String? = (this as? JsonPrimitive)?.contentOrNull

/** The value under the keys, one level per key. */
@JvmName("getPath")
fun JsonElement?.path(vararg keys: String): JsonElement? =
    keys.fold(this) { element, key -> element.asObj()?.get(key) }

@JvmName("getString")
fun JsonObject.optString(key: String): String? = this[key].asStr()
