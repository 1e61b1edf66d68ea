/*
 * Builds the streamed chat replies. ChatStream is a cold Flow of text pieces whose collect runs a
 * block, and the three block classes fill it from Gemini's Interactions endpoint, from a
 * Responses-style endpoint, or from the demo's fixed text. Both network blocks post a JSON body
 * with stream set to true and pass the response to events. events reads the response line by line
 * and gives each data line's object to a handler, which emits text deltas and stores sources and
 * remoteId on the stream. Because those two fields fill in during collection, they are complete
 * only once collect returns.
 */
package unnamed

import com.prirodor.ai.AiApp
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.Request

// A chat reply, streamed: the requests that stream it from each provider (server-sent events),
// and the demo's.

/** What a chat request asks: the model, the short-reply instruction, and web search. */
class ChatOptions(@JvmField val model: String, @JvmField val instructions: String?, @JvmField val webSearch: Boolean)

/**
 * A reply as it streams in: its text, in pieces, to the collector; the sources it cites and the
 * provider's id for it (Gemini continues a conversation from it) once it's done.
 */
class ChatStream(private val block: suspend (ChatStream, FlowCollector<String>) -> Unit, private val kind: Byte) : Flow<String> {
    /**
     * Filled by the block while it runs; it stays empty when the provider sends no citations.
     */
    @JvmField
    val sources = ArrayList<SourceLink>()

    @JvmField
    var remoteId: String? = null

    /**
     * Each collect runs the block again, so collecting twice sends a second request and can add
     * sources a second time.
     */
    override suspend fun collect(collector: FlowCollector<String>) = block(this, collector)
}

/** Reads a streamed answer's events, each a JSON object after "data:", until the stream ends. */
private suspend fun events(request: Request, onEvent: suspend (JsonObject) -> Unit) {
    val call = ApiClient.longPollClient.newCall(request)
    // use closes the response on every exit, including a thrown error or cancellation of the
    // collecting coroutine.
    ApiClient.awaitResponse(call).use { response ->
        if (!response.isSuccessful) throw ApiException(ApiClient.errorMessage(response.body.string(), response.code), response.code)
        val source = response.body.source()
        while (true) {
            // readUtf8Line blocks, so each read moves to the IO dispatcher. A null line means the
            // body ended, which ends the loop.
            val line = withContext(Dispatchers.IO) { source.readUtf8Line() } ?: break
            // Lines that don't start with "data:", such as event names and blank separators, are
            // skipped. Example: the line data: {"type":"x"} hands the handler the object with type
            // x. A data payload that isn't a JSON object makes the cast throw.
            if (line.startsWith("data:")) onEvent(ApiClient.JSON_CODEC.parseToJsonElement(line.removePrefix("data:").trim()) as JsonObject)
        }
    }
}

/**
 * Gemini's reply to the newest user message: the conversation goes on from the previous reply's
 * interaction, which the conversation keeps as its remoteId.
 */
class GeminiChatFlow(
    private val conversationId: String, private val client: GenAiClient, private val options: ChatOptions,
    private val message: ChatMessage, completion: Continuation<*>?,
) : suspend (ChatStream, FlowCollector<String>) -> Unit {
    override suspend fun invoke(stream: ChatStream, out: FlowCollector<String>) {
        // The previous interaction id comes from the saved sessions list, not from the caller's
        // copy. A conversation not yet saved has none and starts a new interaction.
        val previous = AiApp.instance!!.container().sessions.value.firstOrNull { it.id == conversationId }?.remoteId
        val body = buildJsonObject {
            put("model", options.model)
            // Only the newest message is sent; earlier turns reach the model through
            // previous_interaction_id.
            put("input", message.text)
            put("stream", true)
            previous?.let { put("previous_interaction_id", it) }
            options.instructions?.let { put("system_instruction", it) }
            if (options.webSearch) putJsonArray("tools") { addJsonObject { put("type", "google_search") } }
        }
        val request = client.buildRequest(INTERACTIONS).post(ApiClient.toRequestBody(body)).build()
        // Text in content.delta is emitted at once, and annotations in the same delta become
        // sources. Event types not listed below are ignored.
        events(request) { event ->
            when (event.optString("event_type")) {
                "content.delta" -> event["delta"].asObj()?.let { delta ->
                    delta.optString("text")?.let { out.emit(it) }
                    delta["annotations"].asArray().forEach { it.asObj()?.let { a -> cite(stream, a) } }
                }
                "interaction.complete" -> stream.remoteId = event.path("interaction", "id").asStr()
                "error" -> throw ApiException(event.path("error", "message").asStr() ?: "Erro na resposta", 0)
            }
        }
    }

    private fun cite(stream: ChatStream, annotation: JsonObject) {
        val url = annotation.optString("url") ?: return
        // Sources are unique by URL, and the first title seen for a URL is kept. A missing title
        // falls back to the URL itself.
        if (stream.sources.none { it.url == url }) stream.sources.add(SourceLink(annotation.optString("title") ?: url, url))
    }

    companion object {
        const val INTERACTIONS = "https://generativelanguage.googleapis.com/v1beta/interactions"
    }
}

/** An OpenAI or Perplexity reply: the whole conversation goes with each request (Responses API). */
class BackendChatFlow(
    private val backend: OpenAiService, private val options: ChatOptions, private val messages: List<ChatMessage>,
    completion: Continuation<*>?,
) : suspend (ChatStream, FlowCollector<String>) -> Unit {
    override suspend fun invoke(stream: ChatStream, out: FlowCollector<String>) {
        // The backend's base fields are merged with stream and input. On a duplicate key the
        // right-hand map wins, so these two replace any that the base sets.
        val body = JsonObject(backend.buildRequest(options.model, options.instructions, options.webSearch) + buildJsonObject {
            put("stream", true)
            put("input", buildJsonArray {
                // Error messages are left out, so a failure shown in the chat isn't sent to the
                // model as a turn.
                messages.filter { it.role == "user" || it.role == "assistant" }.forEach { m ->
                    addJsonObject { put("role", m.role); put("content", m.text) }
                }
            })
        })
        events(backend.request(backend.baseUrl).post(ApiClient.toRequestBody(body)).build()) { event ->
            when (event.optString("type")) {
                "response.output_text.delta" -> event.optString("delta")?.let { out.emit(it) }
                "response.completed" -> event["response"]?.let {
                    stream.sources.addAll(OpenAiService.extractSources(it))
                    stream.remoteId = it.path("id").asStr()
                }
                "response.failed", "error" -> throw ApiException(
                    (event.path("response", "error", "message") ?: event.path("error", "message")).asStr() ?: "Erro na resposta", 0,
                )
            }
        }
    }
}

/** The demo's reply: the assistant's demo answer, word by word, with the demo's sources. */
class DemoReplyFlow(private val provider: Provider, completion: Continuation<*>?, private val kind: Byte) :
    suspend (ChatStream, FlowCollector<String>) -> Unit {
    override suspend fun invoke(stream: ChatStream, out: FlowCollector<String>) {
        // Each match is one word plus the whitespace after it, so joining the pieces gives back
        // the text from its first word on.
        for (word in Regex("\\S+\\s*").findAll(DemoAssets.reply(provider))) {
            // At 40 ms per word, a 50-word answer takes about 2 seconds.
            delay(40)
            out.emit(word.value)
        }
        // The demo's sources are added only after the last word has been emitted.
        stream.sources.addAll(DemoAssets.replySources())
    }
}
