/*
 * Keeps each assistant's API key in one JSON object, encrypted as a single blob under a random AES
 * key made on first use, and rewrites the whole file on every change. The map is loaded once at
 * construction and guarded by the instance's lock. store updates the map, writes the file, then
 * publishes the new set of assistants with keys and bumps a counter so observers refresh.
 * KeyImporter feeds keys through store.
 */
package unnamed

import android.content.Context
import java.io.File
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The assistants' API keys, kept on the watch encrypted (AES-GCM, with a key of the app's own that
 * is never backed up). In demo mode every assistant answers to the demo key.
 */
class KeyRepository(context: Context) {
    private val file = File(context.filesDir, "keys.bin")
    /**
     * The 32 random bytes make an AES-256 key; keys.bin can only be decrypted with the keys.key it
     * was written under.
     */
    private val secret = File(context.noBackupFilesDir, "keys.key").let { file ->
        if (!file.exists()) file.writeBytes(ByteArray(32).also(SecureRandom()::nextBytes))
        SecretKeySpec(file.readBytes(), "AES")
    }
    /**
     * Initialised after file and secret because read needs both; a file that fails to decrypt or
     * parse throws from the constructor.
     */
    private val stored: MutableMap<String, String> = read()

    @JvmField
    @Volatile
    var isDemo = false

    /** The assistants with a key of their own. */
    @JvmField
    val keys = MutableStateFlow(withKeys())

    /** How many times a key was kept or removed: what shows a key follows it to show the one in use. */
    @JvmField
    val saves = MutableStateFlow(0)

    /**
     * Demo mode returns the demo key for every assistant whatever is stored, while currentKey
     * reads only the stored map.
     */
    fun getKey(provider: Provider): String? = if (isDemo) DEMO_KEY else synchronized(this) { stored[provider.key] }

    fun hasKey(provider: Provider): Boolean = getKey(provider) != null

    /** The stored key as the key screen shows it: its start and end only. */
    fun currentKey(provider: Provider): String? = synchronized(this) { stored[provider.key] }?.let {
        // E.g. the 14-character key sk-abcdefghijk shows as sk-a…hijk, and the 8-character
        // abcdefgh shows as …gh.
        if (it.length <= 10) "…" + it.takeLast(2) else it.take(4) + "…" + it.takeLast(4)
    }

    /** Keeps the key, or removes it when key is null. */
    fun store(provider: Provider, key: String?) {
        synchronized(this) {
            if (key == null) stored.remove(provider.key) else stored[provider.key] = key
            // A fresh cipher is made per write: initialised for GCM encryption without parameters,
            // it picks a random 12-byte IV, which is written ahead of the ciphertext for read to
            // split off.
            val cipher = Cipher.getInstance(CIPHER).apply { init(Cipher.ENCRYPT_MODE, secret) }
            val plain = JsonObject(stored.mapValues { JsonPrimitive(it.value) }).toString()
            file.writeBytes(cipher.iv + cipher.doFinal(plain.toByteArray()))
        }
        keys.value = withKeys()
        saves.update { it + 1 }
    }

    private fun withKeys(): Set<Provider> = synchronized(this) { Provider.entries.filter { stored[it.key] != null }.toSet() }

    private fun read(): MutableMap<String, String> {
        if (!file.exists()) return mutableMapOf()
        val bytes = file.readBytes()
        val cipher = Cipher.getInstance(CIPHER)
        // Bytes 0 to 11 are the IV and the rest is ciphertext followed by a 128-bit tag; doFinal
        // throws if the tag does not match.
        cipher.init(Cipher.DECRYPT_MODE, secret, GCMParameterSpec(128, bytes, 0, 12))
        val json = Json.parseToJsonElement(String(cipher.doFinal(bytes, 12, bytes.size - 12)))
        return (json as JsonObject).mapValuesTo(mutableMapOf()) { it.value.asStr()!! }
    }

    companion object {
        const val DEMO_KEY = "demo-key-0000"
        private const val CIPHER = "AES/GCM/NoPadding"
    }
}

object KeyImporter {
    /** Keeps each non-empty key the JSON object names by an assistant's key name; returns how many. */
    @JvmStatic
    fun importJson(repository: KeyRepository, json: String): Int {
        // Text that is not a JSON object saves nothing, and invalid JSON throws from the parser.
        // Each key is a separate store call, so three keys rewrite the file three times and raise
        // saves by three.
        val keys = Json.parseToJsonElement(json).asObj() ?: return 0
        var saved = 0
        for (provider in Provider.entries) {
            val key = keys[provider.key].asStr()?.trim()
            if (!key.isNullOrEmpty()) {
                repository.store(provider, key)
                saved++
            }
        }
        return saved
    }
}
