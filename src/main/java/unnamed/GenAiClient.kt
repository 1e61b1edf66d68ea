package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Region
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import androidx.profileinstaller.ProfileInstallReceiver
import com.prirodor.ai.MainActivity
import com.prirodor.ai.R
import java.io.IOException
import java.io.Serializable
import java.nio.ByteBuffer
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReadWriteLock
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * One class serves many roles chosen by kind. Each method casts delegate to the type its role
 * needs, so calling a method meant for another kind throws ClassCastException.
 */
class GenAiClient private constructor(
    kind: Byte,
    delegate: Any?
) : WebSocketListener(), Callback {

    @JvmField
    val kind: Byte = kind

    @JvmField
    var delegate: Any? = delegate

    /* Out of the build: library code the compiler merged into this class (see README).
    constructor(kind: Byte) : this(kind, initialDelegate(kind))
    */

    constructor(delegate: Any?, kind: Byte) : this(kind, delegate)

    /* Out of the build: library code the compiler merged into this class (see README).
    constructor(context: Context) : this(
        1.toByte(),
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    )

    constructor(modes: IntArray, times: FloatArray, values: Array<FloatArray>) : this(3.toByte(), null) {
        // One arc row per pair of neighbouring times, so 3 times give 2 rows. values needs at
        // least times.size rows, and an empty times array makes the size negative, which throws.
        val count = times.size - 1
        val arcs = arrayOfNulls<Array<ArcSegment?>>(count)
        var direction = 1
        var mode = 1
        var index = 0
        while (index < count) {
            // mode 3 alternates the direction of the previous arc
            when (modes[index]) {
                0 -> mode = 3
                1 -> {
                    direction = 1
                    mode = direction
                }
                2 -> {
                    direction = 2
                    mode = direction
                }
                3 -> {
                    direction = if (direction != 1) 1 else 2
                    mode = direction
                }
                4 -> mode = 4
                5 -> mode = 5
            }
            val startValues = values[index]
            val next = index + 1
            val endValues = values[next]
            val startTime = times[index]
            val endTime = times[next]
            // This rounds up: 4 values give 2 segments, 5 values give 3.
            val segmentCount = startValues.size / 2 + startValues.size % 2
            val segments = arrayOfNulls<ArcSegment>(segmentCount)
            for (segment in 0 until segmentCount) {
                // Values are read in pairs: segment 1 uses indexes 2 and 3 of both the start and
                // end rows.
                val even = segment shl 1
                val odd = even + 1
                segments[segment] = ArcSegment(
                    mode, startTime, endTime,
                    startValues[even], startValues[odd], endValues[even], endValues[odd]
                )
            }
            arcs[index] = segments
            index = next
        }
        this.delegate = arcs
    }

    /**
     * Kind 14 starts with an empty CopyOnWriteArrayList.
     */
    constructor(host: ListenerHost) : this(14.toByte(), CopyOnWriteArrayList<Any?>())

    /**
     * There are no core threads and a SynchronousQueue with no capacity. Each task goes to an idle
     * thread or starts a new one, and idle threads end after 60 seconds.
     */
    constructor(factory: WorkerThreadFactory) : this(
        24.toByte(),
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), factory)
    )

    constructor(source: TaskSource, options: TaskOptions, target: TaskTarget) : this(26.toByte(), target)

    constructor(kind: Byte, flag: Boolean) : this(kind, null)

    /**
     * Kind 16 wraps a zero-filled IntArray of the given size.
     */
    constructor(size: Int) : this(16.toByte(), IntBuffers.wrap(IntArray(size)))

    /**
     * One spring spec per vector element, all sharing the same damping ratio and stiffness.
     */
    constructor(dampingRatio: Float, stiffness: Float, vector: FloatVector) : this(27.toByte(), null) {
        val size = vector.size()
        val specs = arrayOfNulls<SpringFloatSpec>(size)
        for (index in 0 until size) {
            specs[index] = SpringFloatSpec(dampingRatio, stiffness, vector.get(index))
        }
        this.delegate = specs
    }
    */

    companion object {

        /* Out of the build: library code the compiler merged into this class (see README).
        /**
         * Kinds other than 4, 5, 7, 17 and 20 get an empty Path, which drawText and updatePath
         * cast delegate to.
         */
        private fun initialDelegate(b: Byte): Any? = when (b.toInt()) {
            4 -> ObjectVector(arrayOfNulls<ViewRequest>(16))
            5 -> ExpiringCache(TickSource.SYSTEM)
            7 -> NodeSet(NodeOrder.BY_DEPTH)
            17 -> LongMap()
            20 -> Region()
            else -> Path()
        }
        */

        /**
         * Walks the whole tree, including children of citation objects. The first citation for a
         * URL wins, a missing title falls back to the URL, and the LinkedHashMap keeps the order
         * found. Primitive or null nodes add nothing.
         */
        @JvmStatic
        fun collectCitations(node: JsonElement?, citations: LinkedHashMap<String, SourceLink>) {
            if (node is JsonObject) {
                if (node.optString("type") == "url_citation") {
                    val url = node.optString("url")
                    if (url != null) {
                        citations.putIfAbsent(url, SourceLink(node.optString("title") ?: url, url))
                    }
                }
                for (child in node.values) {
                    collectCitations(child, citations)
                }
            } else if (node is JsonArray) {
                for (child in node) {
                    collectCitations(child, citations)
                }
            }
        }

        /**
         * Only steps typed model_output are used. Their content arrays are joined in step order,
         * non-object entries are dropped, and then parts are filtered by type.
         */
        @JvmStatic
        fun outputParts(response: JsonObject, type: String): ArrayList<JsonObject> {
            val steps = response["steps"].asArray()
            val modelSteps = ArrayList<JsonElement>()
            for (step in steps) {
                val stepObject = step.asObj()
                if (stepObject?.optString("type") == "model_output") {
                    modelSteps.add(step)
                }
            }
            val contents = ArrayList<JsonElement>()
            for (step in modelSteps) {
                contents.addAll(step.path("content").asArray())
            }
            val objects = ArrayList<JsonObject>()
            for (item in contents) {
                val itemObject = item.asObj()
                if (itemObject != null) {
                    objects.add(itemObject)
                }
            }
            val parts = ArrayList<JsonObject>()
            for (part in objects) {
                if (part.optString("type") == type) {
                    parts.add(part)
                }
            }
            return parts
        }
    }

    @Throws(ApiException::class)
    suspend fun transcribeAudio(
        bs: ByteArray,
        model: String
    ): String {
        val body = LinkedHashMap<String, JsonElement>()
        JsonBuilders.putString(model, body, "model")
        val input = ArrayList<JsonElement>()
        val prompt = LinkedHashMap<String, JsonElement>()
        JsonBuilders.putString("text", prompt, "type")
        JsonBuilders.putString(
            "Transcreva o áudio literalmente, no idioma falado. Responda só com a transcrição.",
            prompt, "text"
        )
        input.add(JsonObject(prompt))
        val audio = LinkedHashMap<String, JsonElement>()
        JsonBuilders.putString("audio", audio, "type")
        JsonBuilders.putString("audio/wav", audio, "mime_type")
        // NO_WRAP keeps the encoded audio on one line with no line breaks. The
        // mime type says these bytes are WAV.
        audio.put("data", JsonPrimitive(Base64.encodeToString(bs, Base64.NO_WRAP)))
        input.add(JsonObject(audio))
        body.put("input", JsonArray(input))
        val response = postInteraction(JsonObject(body), false)
        val parts = outputParts(response, "text")
        val texts = ArrayList<String>()
        for (part in parts) {
            val text = part.optString("text")
            if (text != null) {
                texts.add(text)
            }
        }
        // Text parts are joined with no separator and then trimmed.
        return texts.joinToString("").trim()
    }

    @Throws(ApiException::class)
    suspend fun generateVideo(
        prompt: String,
        model: String
    ): Serializable {
        val body = LinkedHashMap<String, JsonElement>()
        JsonBuilders.putString(model, body, "model")
        JsonBuilders.putString(prompt, body, "input")
        val format = LinkedHashMap<String, JsonElement>()
        JsonBuilders.putString("video", format, "type")
        JsonBuilders.putString("16:9", format, "aspect_ratio")
        JsonBuilders.putString("720p", format, "resolution")
        JsonBuilders.putString("6s", format, "duration")
        body.put("response_format", JsonObject(format))
        val response = postInteraction(JsonObject(body), true)
        var data: String? = null
        // The first video part carrying data wins. Without one, the first text part becomes the
        // error message.
        for (video in outputParts(response, "video")) {
            data = video.optString("data")
            if (data != null) {
                break
            }
        }
        if (data != null) {
            // The decoded ByteArray is returned as the Serializable.
            return Base64.decode(data, Base64.DEFAULT)
        }
        var text: String? = null
        for (part in outputParts(response, "text")) {
            val value = part.optString("text")
            if (value != null) {
                text = value
                break
            }
        }
        throw ApiException(text ?: "Sem vídeo na resposta", 0)
    }

    override fun onResponse(call: Call, response: Response) {
        (delegate as CancellableContinuation<Response>).resume(response)
    }

    /* Out of the build: library code the compiler merged into this class (see README).
    override fun onResultReceived(code: Int, data: Serializable?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // For codes 6 to 8, data is logged as the cause and must be a Throwable or null. An
        // unknown code logs an empty message, but it is still forwarded below.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", message, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", message)
        }
        (delegate as ProfileInstallReceiver).setResultCode(code)
    }

    override fun drawText(canvas: Canvas, text: String, paint: TextPaint) {
        canvas.drawTextOnPath(text, delegate as Path, 0f, 0f, paint)
    }

    override fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun updatePath(
        center: Long,
        radius: Float,
        clockwise: Boolean,
        sweep: Float,
        startAngle: Float,
        text: String,
        paint: TextPaint,
        extent: Float
    ) {
        val path = delegate as Path
        // Each call rebuilds the arc from scratch, so no earlier arc stays in the path.
        path.reset()
        // the center is packed as two float bit patterns: x in the high word, y in the low word
        val xBits = (center shr 32).toInt()
        val left = Float.fromBits(xBits) - radius
        val yBits = (center and 0xffffffffL).toInt()
        // The bounds are a square of side 2 * radius around the center. With sweep 90 and a
        // converted start of 30, clockwise starts at 30 and sweeps +90. Otherwise it starts at 120
        // and sweeps -90, covering the same span in reverse.
        path.addArc(
            left,
            Float.fromBits(yBits) - radius,
            Float.fromBits(xBits) + radius,
            Float.fromBits(yBits) + radius,
            (if (clockwise) 0.0f else sweep) + AngleMath.toDegrees(startAngle),
            if (!clockwise) -sweep else sweep
        )
    }

    fun add(node: TreeNode) {
        // A node must be attached before it is added or removed. Otherwise NodeErrors.fail is
        // called.
        if (!node.isAttached()) {
            NodeErrors.fail("DepthSortedSet.add called on an unattached node")
        }
        (delegate as NodeSet).add(node)
    }
    */

    override fun onFailure(call: Call, e: IOException) {
        val result = delegate as CancellableContinuation<Response>
        // The result is resumed only while still incomplete, so a failure after completion is
        // dropped rather than resuming twice.
        if (result.isActive) {
            result.resumeWithException(e)
        }
    }

    /* Out of the build: library code the compiler merged into this class (see README).
    override fun get(index: Int): FloatSpec {
        return when (kind.toInt()) {
            // Kind 27 returns the per-element spring spec. Every other kind returns the same
            // delegate for any index.
            27 -> (delegate as Array<SpringFloatSpec>)[index]
            else -> delegate as FloatSpec
        }
    }

    fun cancelAndRemoveAll(cause: CancellationException) {
        val requests = delegate as ObjectVector
        val count = requests.size
        // cancel is expected to remove each request from requests, as the size check below shows.
        // The continuations are copied out first so that the loop does not index a vector that
        // shrinks while it runs.
        val continuations = arrayOfNulls<RequestContinuation>(count)
        for (i in 0 until count) {
            continuations[i] = (requests.content[i] as ViewRequest).continuation
        }
        for (i in 0 until count) {
            continuations[i]!!.cancel(cause)
        }
        // Anything still present after every continuation was cancelled is treated as an error.
        if (requests.size == 0) {
            return
        }
        StateErrors.fail("uncancelled requests present")
    }

    /**
     * Typed Nothing: collecting never returns normally.
     */
    suspend fun connect(collector: DispatchBlock): Nothing =
        (delegate as StateStream).collect(collector)
    */

    @Throws(ApiException::class)
    suspend fun postInteraction(body: JsonObject, longRunning: Boolean): JsonObject {
        // Long-running requests such as image and video generation use the long-poll client. Both
        // kinds post to the same interactions endpoint.
        val client = if (longRunning) ApiClient.longPollClient else ApiClient.defaultClient
        val request = buildRequest("https://generativelanguage.googleapis.com/v1beta/interactions")
        request.method("POST", ApiClient.toRequestBody(body))
        return ApiClient.fetchJson(client, request.build())
    }

    /* Out of the build: library code the compiler merged into this class (see README).
    fun fontLoadState(): ValueState {
        val loader = EmojiLoader.get()
        if (loader.loadState() == 1) {
            val info = EditorInfo()
            val state = loader.loadState()
            if (state == 1) {
                var extras = info.extras
                if (extras == null) {
                    extras = Bundle()
                    info.extras = extras
                }
                val metadata = loader.metadata
                if (!metadata.disabled) {
                    val table = metadata.repository.metadataList
                    // A zero offset means the field is absent, and the version is then stored as
                    // 0.
                    val offset = table.fieldOffset(4)
                    extras.putInt(
                        "android.support.text.emoji.emojiCompat_metadataVersion",
                        if (offset != 0) (table.buffer as ByteBuffer).getInt(offset + table.position) else 0
                    )
                    info.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false)
                }
            }
            val extras = info.extras
            // Only a filled-in metadata version counts as loaded. Otherwise the fonts are reported
            // as unavailable.
            if (!(extras != null && extras.containsKey("android.support.text.emoji.emojiCompat_metadataVersion"))) {
                return FontStates.UNAVAILABLE
            }
            return ConstantState(true)
        }
        val state = StateFactory.mutableOf(false)
        val callback = StatusController(this, loader, state, 7.toByte())
        val handler = Handler.createAsync(Looper.getMainLooper())
        Objects.requireNonNull(handler)
        val executor = HandlerExecutor(handler)
        val registration = CallbackRegistration()
        registration.callback = callback
        registration.executor = executor
        (loader.lock as ReadWriteLock).writeLock().lock()
        try {
            // If loading finished or failed after the first check, the callback is run at once on
            // the main-thread handler instead of being queued.
            if (loader.currentState == 1) {
                executor.execute(CallbackDispatch(registration))
            } else if (loader.currentState == 2) {
                val error = IllegalStateException("Initialization failed prior to registering this callback, please add an initialization callback to the EmojiCompat.Config instead to see the cause.")
                executor.execute(CallbackDispatch(registration, error))
            } else {
                loader.callbacks.add(registration)
            }
        } finally {
            (loader.lock as ReadWriteLock).writeLock().unlock()
        }
        return state
    }
    */

    @Throws(ApiException::class)
    suspend fun generateImage(prompt: String, model: String): Serializable {
        val body = LinkedHashMap<String, JsonElement>()
        JsonBuilders.putString(model, body, "model")
        val input = ArrayList<JsonElement>()
        val textPart = LinkedHashMap<String, JsonElement>()
        JsonBuilders.putString("text", textPart, "type")
        JsonBuilders.putString(prompt, textPart, "text")
        input.add(JsonObject(textPart))
        body.put("input", JsonArray(input))
        val format = LinkedHashMap<String, JsonElement>()
        JsonBuilders.putString("image", format, "type")
        JsonBuilders.putString("image/jpeg", format, "mime_type")
        JsonBuilders.putString("1:1", format, "aspect_ratio")
        body.put("response_format", JsonObject(format))
        val response = postInteraction(JsonObject(body), true)
        var data: String? = null
        // Same order as for video: first image data, else the first text as the error, else a
        // fixed message.
        for (image in outputParts(response, "image")) {
            data = image.optString("data")
            if (data != null) {
                break
            }
        }
        if (data != null) {
            return Base64.decode(data, Base64.DEFAULT)
        }
        var text: String? = null
        for (part in outputParts(response, "text")) {
            val value = part.optString("text")
            if (value != null) {
                text = value
                break
            }
        }
        if (text != null) {
            throw ApiException(text, 0)
        } else {
            throw ApiException("Sem imagem na resposta", 0)
        }
    }

    /* Out of the build: library code the compiler merged into this class (see README).
    fun install() {
        val value = TypedValue()
        val theme = (delegate as MainActivity).theme
        theme.resolveAttribute(R.attr.windowSplashScreenBackground, value, true)
        if (theme.resolveAttribute(R.attr.windowSplashScreenAnimatedIcon, value, true)) {
            val activity = delegate as MainActivity
            val resourceId = value.resourceId
            // The icon cache is created once, under the class lock, and then shared.
            val cache = synchronized(SplashIconCache::class.java) {
                var current = SplashIconCache.instance
                if (current == null) {
                    current = SplashIconCache()
                    SplashIconCache.instance = current
                }
                current
            }
            cache.load(activity, resourceId)
        }
        theme.resolveAttribute(R.attr.splashScreenIconSize, value, true)
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, value, true)) {
            val resourceId = value.resourceId
            // A resource id of 0 means no theme, so setTheme is skipped.
            if (resourceId != 0) {
                (delegate as MainActivity).setTheme(resourceId)
            }
        }
    }
    */

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        val session = delegate as RealtimeVoiceSession
        // 1000 is the WebSocket normal-closure code. Only other codes fail a session that has not
        // already ended.
        if (session.status.value != SessionState.ENDED && code != 1000) {
            session.handleError("Sessão encerrada ($code) $reason")
        }
    }

    override fun onFailure(webSocket: WebSocket, error: Throwable, response: Response?) {
        val session = delegate as RealtimeVoiceSession
        if (session.status.value == SessionState.ENDED) {
            return
        }
        // A body that cannot be read leaves the text empty instead of throwing.
        val body: Any? = if (response != null) {
            try {
                response.body.string()
            } catch (e: Throwable) {
                Result.failure<String>(e)
            }
        } else {
            null
        }
        val text = (if (body !is Result<*>) body else null) as String? ?: ""
        val message = if (response != null) {
            ApiClient.errorMessage(text, response.code)
        } else {
            // Without a response, the transport error's message is used, with a fixed fallback.
            error.message ?: "Conexão perdida"
        }
        session.handleError(message)
    }

    /** The call's socket: each event the model sends, as text or as bytes of text. */
    override fun onMessage(webSocket: WebSocket, text: String) = (delegate as RealtimeVoiceSession).onMessage(text)

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) = (delegate as RealtimeVoiceSession).onMessage(bytes.utf8())

    override fun onOpen(webSocket: WebSocket, response: Response) {
        val session = delegate as RealtimeVoiceSession
        val sampleRate: Int = 24000
        val model = session.model
        val provider = session.provider
        val message: JsonObject
        when (provider) {
            Provider.GEMINI -> {
                val root = LinkedHashMap<String, JsonElement>()
                val setup = LinkedHashMap<String, JsonElement>()
                // The model name gets the "models/" prefix here, while the REALTIME branch sends
                // it bare.
                setup.put("model", JsonPrimitive("models/$model"))
                val generationConfig = LinkedHashMap<String, JsonElement>()
                val modalities = ArrayList<JsonElement>()
                modalities.add(JsonPrimitive("AUDIO"))
                generationConfig.put("responseModalities", JsonArray(modalities))
                val speechConfig = LinkedHashMap<String, JsonElement>()
                val voiceConfig = LinkedHashMap<String, JsonElement>()
                val prebuiltVoice = LinkedHashMap<String, JsonElement>()
                JsonBuilders.putString("Kore", prebuiltVoice, "voiceName")
                voiceConfig.put("prebuiltVoiceConfig", JsonObject(prebuiltVoice))
                speechConfig.put("voiceConfig", JsonObject(voiceConfig))
                generationConfig.put("speechConfig", JsonObject(speechConfig))
                setup.put("generationConfig", JsonObject(generationConfig))
                val systemInstruction = LinkedHashMap<String, JsonElement>()
                val parts = ArrayList<JsonElement>()
                val part = LinkedHashMap<String, JsonElement>()
                JsonBuilders.putString(
                    "Você está respondendo em um relógio inteligente com tela redonda pequena. " +
                            "Responda no idioma do usuário, de forma direta e curta (até ~80 palavras), " +
                            "sem tabelas e com no máximo 4 itens em listas. Se o usuário pedir detalhes, pode estender. " +
                            "Esta é uma conversa por voz: fale de forma natural e breve.",
                    part, "text"
                )
                parts.add(JsonObject(part))
                systemInstruction.put("parts", JsonArray(parts))
                setup.put("systemInstruction", JsonObject(systemInstruction))
                setup.put("inputAudioTranscription", JsonObject(LinkedHashMap<String, JsonElement>()))
                setup.put("outputAudioTranscription", JsonObject(LinkedHashMap<String, JsonElement>()))
                root.put("setup", JsonObject(setup))
                message = JsonObject(root)
            }
            else -> {
                val root = LinkedHashMap<String, JsonElement>()
                JsonBuilders.putString("session.update", root, "type")
                val sessionConfig = LinkedHashMap<String, JsonElement>()
                JsonBuilders.putString("realtime", sessionConfig, "type")
                JsonBuilders.putString(model, sessionConfig, "model")
                val modalities = ArrayList<JsonElement>()
                modalities.add(JsonPrimitive("audio"))
                sessionConfig.put("output_modalities", JsonArray(modalities))
                JsonBuilders.putString(
                    "Você está respondendo em um relógio inteligente com tela redonda pequena. " +
                            "Responda no idioma do usuário, de forma direta e curta (até ~80 palavras), " +
                            "sem tabelas e com no máximo 4 itens em listas. Se o usuário pedir detalhes, pode estender. " +
                            "Esta é uma conversa por voz: fale de forma natural e breve.",
                    sessionConfig, "instructions"
                )
                val audio = LinkedHashMap<String, JsonElement>()
                val audioInput = LinkedHashMap<String, JsonElement>()
                val inputFormat = LinkedHashMap<String, JsonElement>()
                JsonBuilders.putString("audio/pcm", inputFormat, "type")
                // Input and output are both PCM at 24000 Hz.
                inputFormat.put("rate", JsonPrimitive(sampleRate))
                audioInput.put("format", JsonObject(inputFormat))
                val turnDetection = LinkedHashMap<String, JsonElement>()
                JsonBuilders.putString("semantic_vad", turnDetection, "type")
                audioInput.put("turn_detection", JsonObject(turnDetection))
                audio.put("input", JsonObject(audioInput))
                val audioOutput = LinkedHashMap<String, JsonElement>()
                val outputFormat = LinkedHashMap<String, JsonElement>()
                JsonBuilders.putString("audio/pcm", outputFormat, "type")
                outputFormat.put("rate", JsonPrimitive(sampleRate))
                audioOutput.put("format", JsonObject(outputFormat))
                JsonBuilders.putString("marin", audioOutput, "voice")
                audio.put("output", JsonObject(audioOutput))
                sessionConfig.put("audio", JsonObject(audio))
                root.put("session", JsonObject(sessionConfig))
                message = JsonObject(root)
            }
        }
        // The setup message is always the first thing sent after opening. For REALTIME the session
        // starts only after it has been sent.
        webSocket.send(message.toString())
        if (provider == Provider.OPENAI) {
            session.startListening()
        }
    }

    @Throws(ApiException::class)
    suspend fun fetchInteraction(id: String): RemoteJob {
        val client = ApiClient.defaultClient
        val request = buildRequest("https://generativelanguage.googleapis.com/v1beta/interactions/$id")
        request.method("GET", null)
        val response = ApiClient.fetchJson(client, request.build())
        val status = response.optString("status")
        // A status in neither list, such as one still running, gives completed and failed both
        // false.
        val completed = status == "completed"
        val failed = status in listOf("failed", "cancelled", "incomplete", "expired")
        val citations = LinkedHashMap<String, SourceLink>()
        collectCitations(response["steps"], citations)
        val text: String?
        if (completed) {
            val parts = outputParts(response, "text")
            val texts = ArrayList<String>()
            for (part in parts) {
                val value = part.optString("text")
                if (value != null) {
                    texts.add(value)
                }
            }
            // Text is filled in only for completed interactions, with parts joined by newlines.
            text = texts.joinToString("\n")
        } else {
            text = null
        }
        // At most 20 sources are returned, in the order found.
        val sources = citations.values.take(20)
        val errorMessage = response.path("error", "message").asStr()
        // An error message from the API takes precedence over the generic failed-status text.
        val message = errorMessage ?: if (failed) "Status: $status" else null
        return RemoteJob(id, completed, failed, text, sources, message)
    }

    /* Out of the build: library code the compiler merged into this class (see README).
    fun produce(event: StatusController, positions: PositionMapper): PointerEventBatch {
        val previous = delegate as LongMap
        val pointers = event.delegate as ArrayList<*>
        val changes = LongMap(pointers.size)
        for (index in 0 until pointers.size) {
            val data = pointers[index] as PointerSample
            val id = data.id
            val last = previous.get(id) as PointerSnapshot?
            val previousTime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer with no snapshot reports its own current time and position as the previous
            // ones, with previousDown false.
            if (last == null) {
                previousTime = data.uptime
                previousPosition = data.position
                previousDown = false
            } else {
                previousTime = last.uptime
                previousDown = last.down
                // The snapshot keeps screen coordinates and maps them to local ones on each event,
                // so previous positions follow any layout move since the last event.
                previousPosition = positions.screenToLocal(last.positionOnScreen)
            }
            val pointerId = data.id
            changes.set(
                pointerId,
                PointerChange(
                    pointerId, data.uptime, data.position, data.down, data.pressure,
                    previousTime, previousPosition, previousDown, false, data.type,
                    data.historical, data.scrollDelta, data.originalEventPosition,
                    data.gestureScale, data.gesturePan
                )
            )
            val down = data.down
            // only pressed pointers are remembered for the next event
            if (down) {
                previous.set(id, PointerSnapshot(data.uptime, data.positionOnScreen, down))
            } else {
                previous.remove(id)
            }
        }
        return PointerEventBatch(changes, event)
    }

    override fun toString(): String {
        return when (kind.toInt()) {
            7 -> (delegate as NodeSet).toString()
            else -> super.toString()
        }
    }

    fun remove(node: TreeNode): Boolean {
        if (!node.isAttached()) {
            NodeErrors.fail("DepthSortedSet.remove called on an unattached node")
        }
        return (delegate as NodeSet).remove(node)
    }
    */

    fun buildRequest(url: String): Request.Builder {
        val request = Request.Builder()
        request.url(url)
        // For this kind, delegate holds the API key string.
        request.header("x-goog-api-key", delegate as String)
        request.header("Api-Revision", "2026-05-20")
        return request
    }

    /* Out of the build: library code the compiler merged into this class (see README).
    fun cancelAll() {
        val requests = delegate as ObjectVector
        val range = RangeHelpers.until(0, requests.size)
        var index = range.first
        val last = range.last
        // An empty vector gives an empty range and skips the loop. All continuations are resumed
        // before the vector is cleared.
        if (index <= last) {
            while (true) {
                (requests.content[index] as ViewRequest).continuation.resumeWith(Unit)
                if (index == last) {
                    break
                }
                index++
            }
        }
        requests.clear()
    }

    fun runAndWatch(scope: WatchChannel, block: ValueBlock): Any? {
        if ((delegate as WatchManager?) == null) {
            ObserverErrors.fail("Called runAndWatch on a manager that has been disposed of")
        }
        val manager = delegate as WatchManager?
        if (manager is SingleWatchManager) {
            val current = manager.channel
            if (current != null && current != scope) {
                val promoted = MultiWatchManager()
                val channel = manager.channel
                if (channel == null) {
                    ObserverErrors.fail("promote must only be called when a manager is managing subscriptions for one channel and needs to start managing them for a second")
                }
                val values = manager.values
                val subscriptions = promoted.subscriptions
                if (values == null) {
                    subscriptions.add(Subscription(manager.value!!, channel))
                } else {
                    val elements = values.elements
                    val metadata = values.metadata
                    // With a metadata array of one entry or none, lastGroup is negative and no
                    // group is scanned.
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = metadata[group]
                            // each metadata byte below 0x80 marks an occupied slot in this group of eight
                            if ((slots.inv() shl 7 and slots and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                // For every group but the last this gives 8 slots; for the last
                                // group (group == lastGroup) it gives 7, and a short group ends
                                // the scan at 740.
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((slots and 0xffL) < 128L) {
                                        val element = elements[(group shl 3) + slot]
                                        subscriptions.add(Subscription(element, channel))
                                    }
                                    slots = slots shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                }
                promoted.activate()
                manager.dispose()
                delegate = promoted
            }
        }
        val active = (delegate as WatchManager?)!!
        val observer = active.readObserverFor(scope)
        val snapshot = SnapshotRegistry.current().takeNested(observer)
        active.enter(scope)
        // The previous snapshot is restored even if block throws, and the nested snapshot is
        // disposed only after that restore.
        val result = try {
            val previous = snapshot.makeCurrent()
            try {
                block.invoke()
            } finally {
                StateSnapshot.restoreCurrent(previous)
            }
        } finally {
            snapshot.dispose()
        }
        active.exit()
        return result
    }

    fun setBounds(bounds: IntBounds) {
        (delegate as Region).set(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }
    */

    @Throws(ApiException::class)
    suspend fun createAgentInteraction(
        input: String,
        agent: String
    ): String {
        val body = LinkedHashMap<String, JsonElement>()
        JsonBuilders.putString(agent, body, "agent")
        JsonBuilders.putString(input, body, "input")
        // The agent runs in the background. The returned id is what fetchInteraction takes to read
        // its status.
        body.put("background", JsonPrimitive(true))
        val response = postInteraction(JsonObject(body), false)
        val id = response.optString("id")
        if (id != null) {
            return id
        } else {
            throw ApiException("Resposta sem id", 0)
        }
    }
}
