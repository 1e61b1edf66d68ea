package unnamed

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Clientes HTTP + parsing de erros.
 *  - [defaultClient]: cliente padrao.
 *  - [longPollClient]: derivado do [defaultClient], para chamadas longas.
 */
object ApiClient {
    val JSON_CODEC: Json = Json { explicitNulls = false }

    val MEDIA_TYPE_JSON = "application/json".toMediaType()

    /** Cliente padrao. */
    val defaultClient: OkHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(20, TimeUnit.SECONDS)
        readTimeout(120, TimeUnit.SECONDS)
        writeTimeout(60, TimeUnit.SECONDS)
        pingInterval(20, TimeUnit.SECONDS)
        addInterceptor { chain -> chain.proceed(redirect(chain.request())) }
    }.build()

    /**
     * The setting that points every call to the AI APIs at a server on this machine: the system
     * property [API_BASE] holds its base address. Unset, the providers' own addresses stay.
     */
    const val API_BASE = "aiwear.api.base"

    /** The GenAiClient kind that resumes a call's coroutine with its answer. */
    private const val CONTINUATION: Byte = 12

    fun redirect(request: Request): Request {
        val base = System.getProperty(API_BASE)?.toHttpUrl() ?: return request
        val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        return request.newBuilder().url(url).build()
    }

    /**
     * Como o [defaultClient], mas com readTimeout de 15min e callTimeout de 20min.
     */
    val longPollClient: OkHttpClient = defaultClient.newBuilder().apply {
        readTimeout(15, TimeUnit.MINUTES)
        // Bounds the whole call, including the body read, so a slow trickle cannot exceed 20
        // minutes.
        callTimeout(20, TimeUnit.MINUTES)
    }.build()

    /**
     * Enfileira a chamada e suspende ate a resposta. Se a coroutine que chamou
     * cancelar, a requisicao HTTP e cancelada tambem.
     */
    suspend fun awaitResponse(call: Call): Response =
        suspendCancellableCoroutine { cont ->
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(GenAiClient(cont, CONTINUATION))
        }

    fun toRequestBody(json: JsonObject): RequestBody = json.toString().toRequestBody(MEDIA_TYPE_JSON)

    /**
     * Extrai a mensagem de erro de um corpo de resposta de falha de API
     * (`error.message`, `message` ou `detail`). Cai num trecho cru do corpo se nao
     * tivermos shape conhecido, pra nao perder a informacao total.
     */
    fun errorMessage(body: String, code: Int): String {
        // Tries error.message, then message, then detail. Any parse failure or absent key gives
        // null.
        val parsed = runCatching { JSON_CODEC.parseToJsonElement(body).let { element -> (element.path("error", "message") ?: element.path("message") ?: element.path("detail")).asStr() } }.getOrNull()
        val msg = parsed ?: body.take(160)
        return (when (code) {
            401, 403 -> "Chave inv\u00e1lida ou sem permiss\u00e3o"
            404 -> "Modelo ou endpoint n\u00e3o encontrado (confira em Ajustes > Modelos)"
            429 -> "Limite ou cr\u00e9ditos esgotados"
            in 500 .. 599 -> "Servi\u00e7o indispon\u00edvel, tente de novo"
            else -> "Erro $code"
        } + ". $msg").trim()
    }

    /** Executa a requisicao e devolve o JSON da resposta, ou throw [ApiException] em nao-2xx. */
    @Throws(ApiException::class)
    suspend fun fetchJson(client: OkHttpClient, request: Request): JsonObject {
        val call = client.newCall(request)
        return awaitResponse(call).use { response ->
            val s = response.body.string()
            // The body is read before the status check so that error bodies feed errorMessage. use
            // closes the response either way.
            if (!response.isSuccessful) throw ApiException(errorMessage(s, response.code))
            val element = JSON_CODEC.parseToJsonElement(s)
            // A valid non-object body, such as an array, throws ClassCastException rather than
            // ApiException.
            element as JsonObject
        }
    }
}
