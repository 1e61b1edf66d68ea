/*
 * Routes each request by path to a handler that checks the key and model, then builds the answer
 * from the request itself instead of from a model. Text replies echo the prompt, media and
 * transcripts are synthesized, and research completes on its second poll. Realtime calls upgrade
 * to WebSocket listeners that detect speech by amplitude.
 */
package standin

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.Buffer

/**
 * Stand-in for the AI providers' APIs (Gemini, OpenAI, Perplexity): the models behind them can't be
 * had here, and no served package is one. It serves on loopback the requests AI Wear sends, in the
 * shapes the app reads, and works out each answer from the request: a reply that restates the
 * prompt, a JPEG whose colour comes from the prompt, a transcript that reports the audio it got,
 * research that completes on a later poll, with sources. It checks the key each API expects and
 * answers an unknown key, an unknown model or a bad request the way the API does (status and
 * error.message). mockwebserver3 does the HTTP work.
 */
open class StandInAi(
    /** The keys each API knows, by the app's key name (gemini, openai, perplexity). */
    val keys: Map<String, String> = KEYS,
) : Dispatcher() {
    val server = MockWebServer()
    private val polls = ConcurrentHashMap<String, Int>()
    private val prompts = ConcurrentHashMap<String, String>()
    private val ids = AtomicInteger()

    /** Starts serving on loopback; returns the base address for the app's API_BASE setting. */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getLoopbackAddress(), 0)
        return server.url("/").toString().trimEnd('/')
    }

    override fun close() = server.close()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.url.encodedPath
        return when {
            path.startsWith("/v1beta/interactions") -> gemini(request, path.removePrefix("/v1beta/interactions").trim('/'))
            path.startsWith("/v1/responses") -> responses(request, "openai", path.removePrefix("/v1/responses").trim('/'))
            path.startsWith("/v1/agent") -> responses(request, "perplexity", path.removePrefix("/v1/agent").trim('/'))
            path == "/v1/images/generations" -> images(request)
            path == "/v1/audio/transcriptions" -> transcriptions(request)
            path.startsWith("/ws/") && path.endsWith("BidiGenerateContent") ->
                if (request.url.queryParameter("key") == keys["gemini"]) MockResponse.Builder().webSocketUpgrade(GeminiLive()).build()
                else error(403, "API key not valid. Please pass a valid API key.", "PERMISSION_DENIED")
            path == "/v1/realtime" -> bearer(request, "openai")
                ?: if (request.url.queryParameter("model") != "gpt-realtime") error(404, "The model does not exist.")
                else MockResponse.Builder().webSocketUpgrade(OpenAiRealtime()).build()
            else -> error(404, "Not found: $path")
        }
    }

    // Gemini: the key comes in x-goog-api-key; an unknown one is a 400 there.
    private fun gemini(request: RecordedRequest, id: String): MockResponse {
        if (request.headers["x-goog-api-key"] != keys["gemini"]) {
            return error(400, "API key not valid. Please pass a valid API key.", "INVALID_ARGUMENT")
        }
        // A GET polls research begun by an earlier POST, and only GETs count toward completion, so
        // the first poll of an id answers in_progress and the second and later ones give the
        // finished report.
        if (request.method == "GET") return poll(id) { text, sources -> geminiOutput(id, text, sources) }
        val body = json(request) ?: return error(400, "Invalid JSON payload received.", "INVALID_ARGUMENT")
        val input = body["input"] ?: return error(400, "* input: field is required", "INVALID_ARGUMENT")
        if (body["stream"]?.text() == "true") return geminiStream(body, input.text())
        body.string("agent")?.let { agent ->
            if (agent !in GEMINI_AGENTS) return error(404, "Agent $agent is not found.", "NOT_FOUND")
            return ok(buildJsonObject { put("id", startResearch(input.text())); put("status", "in_progress") })
        }
        val model = body.string("model") ?: return error(400, "* model: field is required", "INVALID_ARGUMENT")
        if (model !in GEMINI_MODELS) return error(404, "models/$model is not found for API version v1beta.", "NOT_FOUND")
        val parts = input as? JsonArray ?: JsonArray(listOf(buildJsonObject { put("type", "text"); put("text", input.text()) }))
        val audio = parts.firstOrNull { it.jsonObject.string("type") == "audio" }?.jsonObject?.string("data")
        val prompt = parts.filter { it.jsonObject.string("type") == "text" }.joinToString("\n") { it.jsonObject.string("text").orEmpty() }
        // Image and video answers are built from the prompt alone: a one-colour 64x64 JPEG, and an
        // MP4 with only ftyp and free boxes that holds no video track, where the real models
        // generate actual media.
        val content = when (body["response_format"]?.jsonObject?.string("type")) {
            "image" -> buildJsonObject { put("type", "image"); put("mime_type", "image/jpeg"); put("data", base64(jpeg(prompt))) }
            "video" -> buildJsonObject { put("type", "video"); put("mime_type", "video/mp4"); put("data", base64(mp4(prompt))) }
            else -> buildJsonObject {
                put("type", "text")
                // When the input has audio, the text is a length report from transcript, not the
                // spoken words a real model would transcribe.
                put("text", if (audio != null) transcript(Base64.getDecoder().decode(audio)) else reply(prompt))
            }
        }
        return ok(geminiOutput("int-${ids.incrementAndGet()}", null, null, content))
    }

    private fun geminiOutput(id: String, text: String?, sources: List<Pair<String, String>>?, content: JsonObject? = null) =
        buildJsonObject {
            put("id", id)
            put("status", if (text == null && content == null) "in_progress" else "completed")
            putJsonArray("steps") {
                if (text != null || content != null) add(buildJsonObject {
                    put("type", "model_output")
                    putJsonArray("content") {
                        add(content ?: buildJsonObject {
                            put("type", "text")
                            put("text", text!!)
                            putJsonArray("annotations") {
                                sources!!.forEach { (title, url) ->
                                    add(buildJsonObject { put("type", "url_citation"); put("url", url); put("title", title) })
                                }
                            }
                        })
                    }
                })
            }
        }

    // OpenAI and Perplexity's Responses: the key comes as a bearer token; an unknown one is a 401.
    private fun responses(request: RecordedRequest, api: String, id: String): MockResponse {
        bearer(request, api)?.let { return it }
        if (request.method == "GET") return poll(id) { text, sources -> responsesOutput(api, id, text, sources) }
        val body = json(request) ?: return error(400, "We could not parse the JSON body of your request.")
        val model = body.string("model") ?: body.string("effort") ?: return error(400, "Missing required parameter: 'model'.")
        if (model !in RESPONSES_MODELS.getValue(api)) return error(404, "The model `$model` does not exist or you do not have access to it.")
        // OpenAI's deep-research models reason at medium effort only.
        val effort = (body["reasoning"] as? JsonObject)?.string("effort")
        if (api == "openai" && "deep-research" in model && effort != null && effort != "medium") {
            return error(400, "Unsupported value: 'reasoning.effort' does not support '$effort' with this model. Supported values are: 'medium'.")
        }
        val input = body["input"] ?: return error(400, "Missing required parameter: 'input'.")
        if (body["stream"]?.text() == "true") return responsesStream(api, body, input as? JsonArray ?: return error(400, "Invalid 'input'."))
        return ok(buildJsonObject { put("id", startResearch(input.text())); put("status", "queued") })
    }

    private fun responsesOutput(api: String, id: String, text: String?, sources: List<Pair<String, String>>?) =
        buildJsonObject {
            put("id", id)
            put("status", if (text == null) "in_progress" else "completed")
            putJsonArray("output") {
                if (text == null) return@putJsonArray
                val cited = if (api == "openai") sources!! else emptyList()
                if (api == "perplexity") add(buildJsonObject {
                    put("type", "search_results")
                    putJsonArray("results") { sources!!.forEach { (title, url) -> add(buildJsonObject { put("title", title); put("url", url) }) } }
                })
                add(buildJsonObject {
                    put("type", "message")
                    putJsonArray("content") {
                        add(buildJsonObject {
                            put("type", "output_text")
                            put("text", text)
                            putJsonArray("annotations") {
                                cited.forEach { (title, url) -> add(buildJsonObject { put("type", "url_citation"); put("url", url); put("title", title) }) }
                            }
                        })
                    }
                })
            }
        }

    // Chat replies stream as server-sent events: the reply restates the newest message, in pieces.
    private fun geminiStream(body: JsonObject, text: String): MockResponse {
        val model = body.string("model")
        if (model !in GEMINI_MODELS) return error(404, "models/$model is not found for API version v1beta.", "NOT_FOUND")
        val id = "int-${ids.incrementAndGet()}"
        // The reply only echoes the newest text, and an earlier interaction id is just appended to
        // it, so the reply carries no memory of that conversation.
        val reply = reply(text) + (body.string("previous_interaction_id")?.let { " (depois de $it)" } ?: "")
        // Search adds two fixed citations built from the text, and no search is performed.
        val searched = body["tools"]?.toString()?.contains("google_search") == true
        val events = pieces(reply).map { piece ->
            buildJsonObject { put("event_type", "content.delta"); putJsonObject("delta") { put("type", "text"); put("text", piece) } }
        } + listOfNotNull(
            if (searched) buildJsonObject {
                put("event_type", "content.delta")
                putJsonObject("delta") { put("type", "text"); put("text", ""); putJsonArray("annotations") { citations(text).forEach { add(it) } } }
            } else null,
            buildJsonObject { put("event_type", "interaction.complete"); putJsonObject("interaction") { put("id", id); put("status", "completed") } },
        )
        return stream(events)
    }

    private fun responsesStream(api: String, body: JsonObject, input: JsonArray): MockResponse {
        val user = input.lastOrNull { it.jsonObject.string("role") == "user" }?.jsonObject?.string("content")
            ?: return error(400, "Invalid 'input': no user message.")
        val id = "resp_${ids.incrementAndGet()}"
        // Only the last user message is echoed, and the earlier messages only count toward the
        // suffix; for example, three input items give a reply ending in (3 mensagens).
        val reply = reply(user) + " (${input.size} mensagens)"
        val searched = body["tools"]?.toString()?.contains("web_search") == true
        val sources = if (searched) citations(user) else emptyList()
        val done = buildJsonObject {
            put("type", "response.completed")
            putJsonObject("response") {
                put("id", id)
                put("status", "completed")
                putJsonArray("output") {
                    if (api == "perplexity" && searched) add(buildJsonObject {
                        put("type", "search_results")
                        putJsonArray("results") { sources.forEach { add(it) } }
                    })
                    add(buildJsonObject {
                        put("type", "message")
                        putJsonArray("content") {
                            add(buildJsonObject {
                                put("type", "output_text"); put("text", reply)
                                putJsonArray("annotations") { if (api == "openai") sources.forEach { add(it) } }
                            })
                        }
                    })
                }
            }
        }
        return stream(pieces(reply).map { buildJsonObject { put("type", "response.output_text.delta"); put("delta", it) } } + done)
    }

    /** What each call's socket got: the messages in order, and how it was closed. */
    val calls = java.util.concurrent.CopyOnWriteArrayList<Call>()

    /**
     * A realtime call: the model hears the user's audio (16-bit PCM) and, once the user has spoken
     * and then been quiet half a second, transcribes what it heard and answers, in voice and text.
     */
    abstract inner class Call(private val rate: Int) : WebSocketListener() {
        val received = java.util.concurrent.CopyOnWriteArrayList<String>()
        @Volatile var closed: Pair<Int, String>? = null
        private var speech = 0
        private var quiet = 0

        override fun onOpen(webSocket: WebSocket, response: Response) {
            calls.add(this)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            received.add(text)
            val message = runCatching { Json.parseToJsonElement(text).jsonObject }.getOrNull() ?: return
            onEvent(webSocket, message)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            closed = code to reason
            webSocket.close(code, reason)
        }

        abstract fun onEvent(webSocket: WebSocket, message: JsonObject)

        /** Listens to a chunk of the user's audio; returns what was said once a turn ends. */
        fun hear(base64: String): String? {
            val pcm = ByteBuffer.wrap(Base64.getDecoder().decode(base64)).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            val samples = ShortArray(pcm.remaining()).also { pcm.get(it) }
            // A chunk counts as speech if any sample exceeds 1000 in magnitude; after speech,
            // quiet chunks add up until half the rate (8000 samples for GeminiLive) ends the turn.
            // One second of the microphone's 8000-amplitude tone and then half a second of silence
            // gives Ouvi 1.0 segundos de fala.
            if (samples.any { kotlin.math.abs(it.toInt()) > 1000 }) { speech += samples.size; quiet = 0 } else if (speech > 0) quiet += samples.size
            if (speech == 0 || quiet < rate / 2) return null
            val said = "Ouvi ${"%.1f".format(java.util.Locale.ROOT, speech.toDouble() / rate)} segundos de fala"
            speech = 0
            quiet = 0
            return said
        }

        /** The model's voice: half a second of a tone, 24 kHz PCM, in base64. */
        fun voice(): String = Base64.getEncoder().encodeToString(
            ByteBuffer.allocate(24000).order(ByteOrder.LITTLE_ENDIAN).apply {
                // The voice is always the same half-second 220 Hz tone, not speech.
                for (t in 0 until 12000) putShort((6000 * kotlin.math.sin(2 * Math.PI * 220 * t / 24000)).toInt().toShort())
            }.array(),
        )
    }

    /** Gemini Live: setup, then realtimeInput audio in; serverContent out. */
    inner class GeminiLive : Call(16000) {
        override fun onEvent(webSocket: WebSocket, message: JsonObject) {
            if ("setup" in message) return send(webSocket, buildJsonObject { putJsonObject("setupComplete") {} })
            val audio = message["realtimeInput"]?.jsonObject?.get("audio")?.jsonObject?.string("data") ?: return
            val said = hear(audio) ?: return
            fun content(block: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit) =
                send(webSocket, buildJsonObject { putJsonObject("serverContent", block) })
            content { putJsonObject("inputTranscription") { put("text", said) } }
            content { putJsonObject("modelTurn") { putJsonArray("parts") { add(buildJsonObject { putJsonObject("inlineData") { put("mimeType", "audio/pcm;rate=24000"); put("data", voice()) } }) } } }
            content { putJsonObject("outputTranscription") { put("text", reply(said)) } }
            content { put("turnComplete", true) }
        }
    }

    /** OpenAI Realtime: session.update, then input_audio_buffer.append audio in; events out. */
    inner class OpenAiRealtime : Call(24000) {
        override fun onEvent(webSocket: WebSocket, message: JsonObject) {
            when (message.string("type")) {
                "session.update" -> send(webSocket, buildJsonObject { put("type", "session.updated") })
                "input_audio_buffer.append" -> {
                    val said = hear(message.string("audio") ?: return) ?: return
                    for (event in listOf(
                        buildJsonObject { put("type", "input_audio_buffer.speech_started") },
                        buildJsonObject { put("type", "input_audio_buffer.speech_stopped") },
                        buildJsonObject { put("type", "conversation.item.input_audio_transcription.completed"); put("transcript", said) },
                        buildJsonObject { put("type", "response.output_audio.delta"); put("delta", voice()) },
                        buildJsonObject { put("type", "response.output_audio_transcript.delta"); put("delta", reply(said)) },
                        buildJsonObject { put("type", "response.done") },
                    )) send(webSocket, event)
                }
                else -> send(webSocket, buildJsonObject { put("type", "error"); putJsonObject("error") { put("message", "Unknown event") } })
            }
        }
    }

    private fun send(webSocket: WebSocket, message: JsonObject) {
        webSocket.send(message.toString())
    }

    /** Milliseconds between streamed pieces: 0 sends a reply at once; more lets a test stop it midway. */
    @Volatile
    var streamPause = 0L

    private fun stream(events: List<JsonObject>): MockResponse {
        val body = events.joinToString("") { "data: $it\n\n" }
        // throttleBody sends 24 bytes per pause, so a nonzero streamPause spreads even a short
        // reply over many pauses.
        return MockResponse.Builder().code(200).addHeader("Content-Type", "text/event-stream").body(body)
            .apply { if (streamPause > 0) throttleBody(24, streamPause, java.util.concurrent.TimeUnit.MILLISECONDS) }.build()
    }

    private fun pieces(reply: String) = Regex("\\S+\\s*").findAll(reply).map { it.value }.toList()

    private fun citations(text: String) = (1..2).map {
        buildJsonObject { put("type", "url_citation"); put("url", "https://fontes.example/chat/$it"); put("title", "Fonte $it: $text") }
    }

    private fun images(request: RecordedRequest): MockResponse {
        bearer(request, "openai")?.let { return it }
        val body = json(request) ?: return error(400, "We could not parse the JSON body of your request.")
        val model = body.string("model")
        if (model != "gpt-image-1") return error(404, "The model `$model` does not exist or you do not have access to it.")
        val prompt = body.string("prompt") ?: return error(400, "Missing required parameter: 'prompt'.")
        return ok(buildJsonObject { putJsonArray("data") { add(buildJsonObject { put("b64_json", base64(jpeg(prompt))) }) } })
    }

    private fun transcriptions(request: RecordedRequest): MockResponse {
        bearer(request, "openai")?.let { return it }
        val boundary = request.headers["Content-Type"]?.substringAfter("boundary=", "")
        if (boundary.isNullOrEmpty() || request.body == null) return error(400, "Could not parse multipart form")
        val parts = HashMap<String, ByteArray>()
        MultipartReader(Buffer().write(request.body!!), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = part.headers["Content-Disposition"]!!.substringAfter("name=\"").substringBefore('"')
                parts[name] = part.body.readByteArray()
            }
        }
        val model = parts["model"]?.decodeToString()
        if (model != "gpt-4o-mini-transcribe") return error(404, "The model `$model` does not exist or you do not have access to it.")
        val audio = parts["file"] ?: return error(400, "Missing required parameter: 'file'.")
        return ok(buildJsonObject { put("text", transcript(audio)) })
    }

    private fun bearer(request: RecordedRequest, api: String): MockResponse? =
        if (request.headers["Authorization"] == "Bearer ${keys[api]}") null
        else error(401, "Incorrect API key provided. You can find your API key in your account settings.")

    // Research: started now, completed on the second poll, with sources worked out from the prompt.
    private fun startResearch(prompt: String): String {
        val id = "res-${ids.incrementAndGet()}"
        prompts[id] = prompt
        return id
    }

    private fun poll(id: String, answer: (String?, List<Pair<String, String>>?) -> JsonObject): MockResponse {
        val prompt = prompts[id] ?: return error(404, "Not found: $id")
        // merge starts the count at 1 and adds 1 on each poll, so only the second and later polls
        // complete.
        if (polls.merge(id, 1, Int::plus)!! < 2) return ok(answer(null, null))
        // For the prompt Clima em Lisboa hoje, the slug is clima-em-lisboa, the first three
        // lowercased words, and it feeds sources that no real search found.
        val slug = prompt.lowercase().split(Regex("\\W+")).filter { it.isNotEmpty() }.take(3).joinToString("-")
        val sources = (1..2).map { "Fonte $it: $prompt" to "https://fontes.example/$slug/$it" }
        val report = "## Resumo\nPesquisa sobre **$prompt** [1].\n\n## Detalhes\n- Primeiro ponto [1]\n- Segundo ponto [2]"
        return ok(answer(report, sources))
    }

    companion object {
        val KEYS = mapOf(
            "gemini" to "AIzaStandInGeminiKey00000000000000000",
            "openai" to "sk-standin-openai-key",
            "perplexity" to "pplx-standin-key",
        )
        val GEMINI_MODELS = setOf(
            "gemini-2.5-flash", "gemini-2.5-flash-image", "veo-3.0-fast-generate-001",
            "gemini-2.5-flash-native-audio-preview-09-2025",
        )
        val GEMINI_AGENTS = setOf("deep-research-pro-preview-12-2025")
        val RESPONSES_MODELS = mapOf(
            "openai" to setOf("gpt-5-mini", "o4-mini-deep-research"),
            "perplexity" to setOf("perplexity/sonar", "high"),
        )

        fun reply(prompt: String) = "Você disse: $prompt"

        /** What the stand-in hears in a WAV: its length, and whether anything was said. */
        fun transcript(wav: ByteArray): String {
            val header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
            if (wav.size < 44 || String(wav, 0, 4) != "RIFF") return ""
            // Reads the sample rate at byte 24 and 16-bit samples from byte 44, as a canonical PCM
            // WAV header lays them out. For example, 32000 data bytes at 16000 Hz are 16000
            // samples, or 1.0 seconds. It gives an empty text when no sample exceeds 1000.
            val rate = header.getInt(24)
            val samples = ShortArray((wav.size - 44) / 2) { header.getShort(44 + 2 * it) }
            val loud = samples.count { kotlin.math.abs(it.toInt()) > 1000 }
            val seconds = "%.1f".format(java.util.Locale.ROOT, samples.size.toDouble() / rate)
            return if (loud == 0) "" else "Ouvi $seconds segundos de fala"
        }

        /** A small JPEG of one colour, picked from the prompt. */
        fun jpeg(prompt: String): ByteArray {
            val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
            // The hue comes from the low 16 bits of the prompt's hashCode, so the same prompt
            // always gives the same colour.
            val color = Color.getHSBColor((prompt.hashCode() and 0xffff) / 65536f, 0.7f, 0.9f)
            image.createGraphics().apply { this.color = color; fillRect(0, 0, 64, 64); dispose() }
            return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        }

        /** An MP4 container whose metadata box carries the prompt. */
        fun mp4(prompt: String): ByteArray {
            fun box(type: String, body: ByteArray) =
                ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
            return box("ftyp", "isom".toByteArray() + ByteArray(4) + "isommp41".toByteArray()) + box("free", prompt.toByteArray())
        }

        private fun base64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

        private fun json(request: RecordedRequest): JsonObject? =
            runCatching { Json.parseToJsonElement(request.body!!.utf8()).jsonObject }.getOrNull()

        private fun JsonObject.string(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull

        private fun JsonElement.text(): String =
            (this as? JsonPrimitive)?.content ?: (this as JsonArray).joinToString("\n") { it.jsonObject.string("text").orEmpty() }

        fun ok(body: JsonObject) = MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(body.toString()).build()

        fun error(code: Int, message: String, status: String? = null) = MockResponse.Builder().code(code)
            .addHeader("Content-Type", "application/json")
            .body(buildJsonObject {
                putJsonObject("error") { put("code", code); put("message", message); status?.let { put("status", it) } }
            }.toString())
            .build()
    }
}
