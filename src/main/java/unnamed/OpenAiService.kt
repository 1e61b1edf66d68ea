/*
 * A client that builds OkHttp requests with kotlinx.serialization JSON bodies and sends each one
 * through ApiClient.fetchJson. createResponse posts a background request built on buildRequest and
 * returns its id. retrieve polls that id and turns the output array into text, up to 12 distinct
 * source links and an error string. transcribe and generateImage post to fixed api.openai.com
 * endpoints rather than baseUrl. Every call carries the bearer header from request, and the swap
 * byte decides which constructor argument is the key and which is the URL.
 */
package unnamed

import android.util.Base64
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Cliente da API Responses (modo assíncrono), com transcrição de áudio e geração de imagens. */
class OpenAiService(keyOrUrl: String, urlOrKey: String, val reasoning: Boolean, swap: Byte) {
    val apiKey: String
    val baseUrl: String

    init {
        // swap == 1: o primeiro argumento é a URL base e o segundo a chave
        if (swap.toInt() == 1) {
            // Any swap value other than 1 treats the first argument as the key.
            baseUrl = keyOrUrl
            apiKey = urlOrKey
        } else {
            apiKey = keyOrUrl
            baseUrl = urlOrKey
        }
    }

    fun request(url: String): Request.Builder =
        Request.Builder().url(url).header("Authorization", "Bearer $apiKey")

    fun buildRequest(model: String, instructions: String?, webSearch: Boolean): JsonObject =
        buildJsonObject {
            put(
                if (reasoning && !model.contains('/')) "effort" else "model",
                JsonPrimitive(model)
            )
            // Only reasoning requests for model names containing '/' get a step limit.
            if (reasoning && model.contains('/')) put("max_steps", 8)
            instructions?.let { put("instructions", JsonPrimitive(it)) }
            // createResponse always passes webSearch = true, so its requests always include the
            // web_search tool.
            if (webSearch || reasoning) {
                put("tools", JsonArray(listOf(buildJsonObject { put("type", "web_search") })))
            }
        }

    /** Cria a resposta assíncrona; retorna o id para polling. */
    suspend fun createResponse(text: String, model: String, instructions: String?): String {
        // The built object is copied into a mutable map so extra keys can be added. A put here
        // replaces any same-named key from buildRequest.
        val body = JsonObject(buildRequest(model, instructions, webSearch = true).toMutableMap().apply {
            if (reasoning) put("reasoning", buildJsonObject { put("effort", "high") })
            put("background", JsonPrimitive(true))
            put("input", JsonPrimitive(text))
        })
        val resp = ApiClient.fetchJson(ApiClient.defaultClient,
            request(baseUrl).method("POST", ApiClient.toRequestBody(body)).build())
        // A response without an id raises ApiException with code 0.
        return resp.optString("id") ?: throw ApiException("Resposta sem id", 0)
    }

    /** Consulta o status/resultado de uma resposta assíncrona. */
    suspend fun retrieve(responseId: String): RemoteJob {
        val resp = ApiClient.fetchJson(
            ApiClient.defaultClient,
            request("$baseUrl/$responseId").method("GET", null).build()
        )
        val status = resp.optString("status")
        // Only message items count. Each content text is joined with a newline, so two messages
        // with texts a and b give "a\nb". Any status other than completed gives null.
        val text = if (status == "completed") resp["output"].asArray()
            .filter { it.asObj()?.optString("type") == "message" }
            .flatMap { it.path("content").asArray() }
            .mapNotNull { c -> c.asObj()?.optString("text") }
            .joinToString("\n") else null

        val sources = if (status == "completed") extractSources(resp) else emptyList()

        // The API's error.message takes precedence. Otherwise a terminal status yields, for
        // example, "Status: expired", and in-progress statuses give null.
        val err = resp.path("error", "message").asStr()
            ?: if (status in listOf("failed", "cancelled", "incomplete", "expired")) "Status: $status" else null
        // done and failed cannot both be true, because completed is not in the terminal list.
        return RemoteJob(responseId, status == "completed", status in listOf("failed", "cancelled", "incomplete", "expired"), text, sources, err)
    }

    /** Transcreve áudio (OpenAI). */
    suspend fun transcribe(wav: ByteArray, model: String): String {
        // A random UUID serves as the multipart boundary.
        val body = MultipartBody.Builder(UUID.randomUUID().toString()).setType(MultipartBody.FORM)
            .addFormDataPart("model", model).addFormDataPart(
                "file",
                "voice.wav",
                wav.toRequestBody("audio/wav".toMediaType())
            ).build()
        val resp = ApiClient.fetchJson(
            ApiClient.defaultClient,
            request("https://api.openai.com/v1/audio/transcriptions").method("POST", body).build()
        )
        // A missing text field gives an empty string instead of an error.
        return resp.optString("text")?.trim().orEmpty()
    }

    /** Gera uma imagem JPEG 1024x1024 pelo endpoint /images/generations e devolve os bytes. */
    suspend fun generateImage(prompt: String, model: String): ByteArray {
        val body = buildJsonObject {
            put("model", JsonPrimitive(model)); put("prompt", JsonPrimitive(prompt))
            put("size", "1024x1024"); put("quality", "medium"); put("output_format", "jpeg"); put("n", 1)
        }
        // Unlike the other calls, image generation uses longPollClient.
        val resp = ApiClient.fetchJson(
            ApiClient.longPollClient,
            request("https://api.openai.com/v1/images/generations").method("POST", ApiClient.toRequestBody(body)).build()
        )
        // Only the first data element is read. A missing array, element or b64_json raises
        // ApiException.
        val b64 = resp["data"].asArray().firstOrNull().path("b64_json").asStr()
            ?: throw ApiException("Sem imagem na resposta", 0)
        return Base64.decode(b64, Base64.DEFAULT)
    }

    companion object {
        /** Extrai até 12 fontes únicas por URL: anotações das mensagens + resultados da busca (type=search_results). */
        @JvmStatic
        fun extractSources(json: JsonElement): List<SourceLink> {
            // Keyed by URL with putIfAbsent, so the first title seen for a URL wins and output
            // order is preserved.
            val seen = LinkedHashMap<String, SourceLink>()
            json.path("output").asArray().forEach { item ->
                val entry = item.asObj() ?: return@forEach
                // Output items of any other type add no sources.
                when (entry.optString("type")) {
                    "message" -> entry["content"].asArray()
                        .flatMap { it.path("annotations").asArray() }
                        .forEach { annotation ->
                            val annotationObj = annotation.asObj() ?: return@forEach
                            val url = annotationObj.optString("url") ?: return@forEach
                            // When an annotation has no title, the URL itself is used as the
                            // title.
                            seen.putIfAbsent(url, SourceLink(annotationObj.optString("title") ?: url, url))
                        }
                    "search_results" -> entry["results"].asArray().forEach { result ->
                        val resultObj = result.asObj() ?: return@forEach
                        val url = resultObj.optString("url") ?: return@forEach
                        seen.putIfAbsent(url, SourceLink(resultObj.optString("title") ?: url, url))
                    }
                }
            }
            // The cap is applied after de-duplication: 15 distinct URLs give the first 12 in
            // output order.
            return seen.values.take(12)
        }
    }
}
