/*
 * Checks OpenAiService and ApiClient.fetchJson against a MockWebServer. Each test queues canned
 * replies with answer, makes a call, then checks what was sent through takeRequest and what came
 * back. Replies are served in the order queued, so each answer must be queued just before the call
 * that reads it.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiClientTest {
    /**
     * The server starts while the instance is built. JUnit builds a new instance for each test, so
     * each test gets its own server, closed in close.
     */
    private val server = MockWebServer().apply { start() }

    @After
    fun close() = server.close()

    private fun answer(code: Int, body: String) =
        server.enqueue(MockResponse.Builder().code(code).body(body).build())

    @Test
    fun responsesBackendStartsAndPollsAResponse() = runBlocking {
        // The base URL is the mock's /v1/responses path, and retrieve appends the id to it, as the
        // path check below shows.
        val service = OpenAiService("sk-test", server.url("/v1/responses").toString(), false, 0)
        answer(200, """{"id":"resp_1","status":"queued"}""")
        assertEquals("resp_1", service.createResponse("Estado da fusão", "o3-deep-research", "Relatório"))
        val sent = server.takeRequest()
        assertEquals("Bearer sk-test", sent.headers["Authorization"])
        val body = ApiClient.JSON_CODEC.parseToJsonElement(sent.body!!.utf8())
        assertEquals("Estado da fusão", body.path("input").asStr())
        // background is sent as a JSON boolean, which compares here as the string true.
        assertEquals("true", body.path("background").asStr())

        answer(200, """{"status":"in_progress"}""")
        val running = service.retrieve("resp_1")
        assertFalse(running.done || running.failed)
        assertEquals("/v1/responses/resp_1", server.takeRequest().url.encodedPath)

        // In a finished reply, the web_search_call item adds nothing, and message content parts
        // are joined with a newline. Sources come from annotations first, then search_results,
        // with one source per URL keeping the first title. So A de novo is dropped, and b.example,
        // which has no title, takes its URL as its title.
        answer(200, """{"status":"completed","output":[
            {"type":"web_search_call"},
            {"type":"message","content":[{"text":"Parte 1","annotations":[{"url":"https://a.example","title":"A"}]},
                {"text":"Parte 2","annotations":[{"url":"https://a.example","title":"A de novo"},{"url":"https://b.example"}]}]},
            {"type":"search_results","results":[{"url":"https://c.example","title":"C"}]}]}""")
        val done = service.retrieve("resp_1")
        assertTrue(done.done)
        assertEquals("Parte 1\nParte 2", done.text)
        assertEquals(
            listOf(SourceLink("A", "https://a.example"), SourceLink("https://b.example", "https://b.example"),
                SourceLink("C", "https://c.example")),
            done.sources,
        )

        // Without an error message, the error is Status: followed by the status value.
        answer(200, """{"status":"failed"}""")
        assertEquals("Status: failed", service.retrieve("resp_1").error)
        answer(200, """{"status":"failed","error":{"message":"Sem créditos"}}""")
        assertEquals("Sem créditos", service.retrieve("resp_1").error)
    }

    @Test
    fun createResponseWithoutAnIdFails() = runBlocking {
        answer(200, """{"status":"queued"}""")
        val error = runCatching {
            OpenAiService("sk-test", server.url("/r").toString(), false, 0).createResponse("x", "m", null)
        }.exceptionOrNull()
        assertEquals("Resposta sem id", (error as ApiException).message)
    }

    @Test
    fun fetchJsonMapsEachStatusAndMessageShape() = runBlocking {
        // Each case is (status to body) to expected message, and 401 and 403 share one text. The
        // reply's own text comes from error.message, message or detail, otherwise the raw body, as
        // with quota. An empty body adds nothing. An unmapped status such as 418 gives Erro 418
        // followed by the whole body, since that body has none of those fields.
        val cases = listOf(
            401 to """{"error":{"message":"bad key"}}""" to "Chave inválida ou sem permissão. bad key",
            403 to """{"message":"forbidden"}""" to "Chave inválida ou sem permissão. forbidden",
            404 to """{"detail":"no model"}""" to "Modelo ou endpoint não encontrado (confira em Ajustes > Modelos). no model",
            429 to "quota" to "Limite ou créditos esgotados. quota",
            503 to "" to "Serviço indisponível, tente de novo.",
            418 to """{"other":1}""" to "Erro 418. {\"other\":1}",
        )
        for ((answerPair, expected) in cases) {
            answer(answerPair.first, answerPair.second)
            val error = runCatching {
                ApiClient.fetchJson(ApiClient.defaultClient, Request.Builder().url(server.url("/x")).build())
            }.exceptionOrNull()
            assertEquals(expected, (error as ApiException).message)
        }
        // A 200 reply is parsed and returned as a JSON object.
        answer(200, """{"ok":"sim"}""")
        val ok = ApiClient.fetchJson(ApiClient.defaultClient, Request.Builder().url(server.url("/x")).build())
        assertEquals("sim", ok["ok"]!!.jsonPrimitive.content)
    }
}
