/*
 * Keeps the conversation list and the job list in memory as StateFlows and writes each list in
 * full, as JSON, to its own file after every change. Both lists are read from disk once, at
 * construction; an absent file gives an empty list, and unknown JSON keys are ignored. Every
 * writer is synchronized on the container, so changing a list and writing its file never
 * interleave with another write.
 */
package unnamed

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** The app's stores, newest first and kept in files: the conversations and the background jobs. */
class AppContainer(context: Context) {
    @JvmField
    val json = Json { ignoreUnknownKeys = true }

    @JvmField
    val sessionsFile = File(context.filesDir, "conversations.json")
    private val itemsFile = File(context.filesDir, "jobs.json")
    private val sessionList = ListSerializer(ChatSession.serializer())
    private val itemList = ListSerializer(ChatItem.serializer())

    @JvmField
    val sessionsState = MutableStateFlow(read(sessionsFile) { json.decodeFromString(sessionList, it) })

    @JvmField
    val sessions: StateFlow<List<ChatSession>> = sessionsState
    private val itemsState = MutableStateFlow(read(itemsFile) { json.decodeFromString(itemList, it) })

    @JvmField
    val chatItems: StateFlow<List<ChatItem>> = itemsState

    /** Keeps the conversation, first in the list. */
    @Synchronized
    fun save(session: ChatSession) {
        // Saving an id that is already stored replaces that entry and moves it to the front: with
        // [a, b, c], saving an updated b gives [b, a, c].
        sessionsState.value = listOf(session) + sessionsState.value.filter { it.id != session.id }
        sessionsFile.writeText(json.encodeToString(sessionList, sessionsState.value))
    }

    @Synchronized
    fun insert(item: ChatItem) = writeItems(listOf(item) + itemsState.value)

    /**
     * An id not in the list changes nothing, but the file is still rewritten.
     */
    @Synchronized
    fun updateChat(item: ChatItem) = writeItems(itemsState.value.map { if (it.id == item.id) item else it })

    @Synchronized
    fun removeChat(id: String) = writeItems(itemsState.value.filter { it.id != id })

    private fun writeItems(items: List<ChatItem>) {
        // The flow is updated before the file is written, so observers see the change even if the
        // write then throws.
        itemsState.value = items
        itemsFile.writeText(json.encodeToString(itemList, items))
    }

    /**
     * Invalid JSON in an existing file makes decodeFromString throw, and so makes the constructor
     * throw.
     */
    private fun <T> read(file: File, decode: (String) -> List<T>): List<T> =
        if (file.exists()) decode(file.readText()) else emptyList()
}
