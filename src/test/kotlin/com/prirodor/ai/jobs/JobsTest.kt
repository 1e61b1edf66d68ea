/*
 * Runs the app's image, video and research jobs against StandInAi under Robolectric. Most tests
 * insert a ChatItem straight into the container, drive JobWorker directly with hand-built
 * WorkerParameters inside runTest, and read the item's status, output and error back from
 * chatItems. The first test instead goes through the screen and a real WorkManager, then checks
 * the queued work and the notice it posts. Keys must be stored before a job runs, except in demo
 * mode, which answers without them.
 */
package com.prirodor.ai.jobs

import android.Manifest
import android.app.NotificationManager
import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.prirodor.ai.StandInTest
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInAi
import unnamed.ChatItem
import unnamed.DemoAssets
import unnamed.JobStatus
import unnamed.Provider
import unnamed.MediaType

@RunWith(RobolectricTestRunner::class)
class JobsTest : StandInTest() {
    /**
     * Stores, for each provider given, the key StandInAi accepts, looked up by the provider's key
     * name. A provider left out has no key, which the failure cases rely on.
     */
    private fun key(vararg providers: Provider) = providers.forEach { app.keys().store(it, StandInAi.KEYS.getValue(it.key)) }

    /** Runs JobWorker for the job as WorkManager would, its waits skipped; [stop] stops it at its first wait, as the system does. */
    private fun run(id: String, attempt: Int = 0, stop: Boolean = false): ListenableWorker.Result? {
        val executor = Executors.newSingleThreadExecutor()
        // The run attempt count is attempt, and the offline case shows the worker's choice depends
        // on it. The progress and foreground updaters throw, so a worker that calls either fails
        // the test. The one thread serves as both the executor and the task executor.
        val params = WorkerParameters(
            UUID.randomUUID(), workDataOf("job" to id), emptyList(), WorkerParameters.RuntimeExtras(), attempt, 0, executor,
            EmptyCoroutineContext, WorkManagerTaskExecutor(executor), object : WorkerFactory() { override fun createWorker(c: android.content.Context, n: String, p: WorkerParameters) = null },
            { _, _, _ -> error("no progress here") }, { _, _, _ -> error("no foreground here") },
        )
        var result: ListenableWorker.Result? = null
        // runTest runs on a virtual clock, so the worker's delays pass at once. Without stop, the
        // block ends only when doWork returns.
        runTest {
            val work = launch { result = JobWorker(app, params).doWork() }
            // runCurrent runs the worker until it first suspends to wait, and cancel ends it
            // there, so result stays null.
            if (stop) { runCurrent(); work.cancel() }
        }
        return result
    }

    /**
     * A random id keeps jobs apart within one test. Inserting the item is what lets the worker
     * find it, since it is given only the id.
     */
    private fun job(provider: Provider, type: MediaType, text: String) =
        ChatItem(UUID.randomUUID().toString(), provider.label, type, text).also { app.container().insert(it) }

    /**
     * single throws if the item is missing or duplicated, so every check also proves exactly one
     * item has the id.
     */
    private fun item(id: String) = app.container().chatItems.value.single { it.id == id }

    @Test
    fun anImageIsAskedForThenWorkManagerRunsItWhenOnline() {
        // WorkManager outlives a test's app object: it starts again for this one, as the app starts it.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setDefaultProcessName(app.packageName).build()))
        rule.runOnIdle { key(Provider.GEMINI) }
        screen.networkUp()
        screen.tap("Criar imagem")
        screen.tap("Um farol ao pôr do sol")
        // This message is shown as soon as the job is asked for, before any work has run.
        assertTrue("Trabalhando nisso. Pode sair do app: você recebe um aviso quando ficar pronto." in screen.texts())

        val item = app.container().chatItems.value.single()
        // The WorkSpec is looked up by the unique work name, job- followed by the item id, on a
        // separate thread; get() blocks until it returns.
        val work = Executors.newSingleThreadExecutor().submit<androidx.work.impl.model.WorkSpec> {
            val specs = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao()
            specs.getWorkSpec(specs.getWorkSpecIdAndStatesForName("job-${item.id}").single().id)
        }.get()
        assertEquals(item.id, work.input.getString("job"))
        assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)
        // With linear backoff, WorkManager waits 30 s times the attempt count between retries, so
        // 90 s after the third attempt.
        assertEquals(BackoffPolicy.LINEAR to 30_000L, work.backoffPolicy to work.backoffDelayDuration)

        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notice id is the job id's hashCode. waitUntil keeps running the main looper and
        // clock until WorkManager has run the job and posted the notice.
        screen.waitUntil { notices.getNotification(item.id.hashCode()) != null }
        val done = item(item.id)
        assertEquals(JobStatus.DONE, done.status)
        assertEquals(app.filesDir.resolve("media/${item.id}.jpg").absolutePath, done.output)
        // A JPEG file starts with the bytes FF D8; joined big-endian, (0xFF shl 8) or 0xD8 gives
        // 0xFFD8.
        assertEquals(0xFFD8, java.io.File(done.output!!).readBytes().let { (it[0].toInt() and 0xff shl 8) or (it[1].toInt() and 0xff) })
        val notice = notices.getNotification(item.id.hashCode())
        assertEquals("Imagem pronta", shadowOf(notice).contentTitle)
        // Tapping the notice opens an intent that carries the job id under the extra job.
        assertEquals(item.id, shadowOf(notice.contentIntent).savedIntent.getStringExtra("job"))

        // Deleting takes a second tap to confirm. Afterwards the item is gone and every WorkInfo
        // of its unique work is in a finished state.
        screen.tap("Apagar")
        screen.tap("Toque de novo para apagar")
        assertTrue(app.container().chatItems.value.isEmpty())
        assertTrue(WorkManagerImpl.getInstance(app).getWorkInfosForUniqueWork("job-${item.id}").get().all { it.state.isFinished })
    }

    @Test
    fun eachProviderMakesWhatItOffers() {
        key(Provider.GEMINI, Provider.OPENAI, Provider.PERPLEXITY)
        val image = job(Provider.OPENAI, MediaType.IMAGE, "Ícone minimalista de um café")
        val video = job(Provider.GEMINI, MediaType.VIDEO, "Ondas quebrando")
        for (it in listOf(image, video)) run(it.id)
        assertEquals(JobStatus.DONE, item(image.id).status)
        // An MP4 file holds the box type ftyp at bytes 4 to 7, right after the 4-byte box size.
        assertEquals("ftyp", java.io.File(item(video.id).output!!).readBytes().copyOfRange(4, 8).decodeToString())

        // Research works for every provider, Perplexity included, even though Perplexity makes no
        // images or videos.
        for (provider in Provider.entries) {
            val research = job(provider, MediaType.RESEARCH, "Estado atual da energia de fusão")
            assertEquals(ListenableWorker.Result.success(), run(research.id))
            val done = item(research.id)
            assertEquals(provider.label, JobStatus.DONE, done.status)
            assertTrue(done.remoteId!!.startsWith("res-"))
            assertTrue(done.output!!.contains("Pesquisa sobre **Estado atual da energia de fusão**"))
            assertEquals(listOf("https://fontes.example/estado-atual-da/1", "https://fontes.example/estado-atual-da/2"), done.sources.map { it.url })
        }
    }

    @Test
    fun failuresEndTheJobWithWhatWentWrong() {
        key(Provider.GEMINI, Provider.PERPLEXITY)
        val cases = listOf(
            job(Provider.OPENAI, MediaType.RESEARCH, "x") to "Configure a chave do OpenAI",
            job(Provider.PERPLEXITY, MediaType.IMAGE, "x") to "Perplexity não gera imagens pela API",
            job(Provider.PERPLEXITY, MediaType.VIDEO, "x") to "Perplexity não gera vídeos pela API",
        )
        // Each of these failures still returns success: the job ends FAILED with its message, so
        // WorkManager has nothing left to retry.
        for ((job, message) in cases) {
            assertEquals(ListenableWorker.Result.success(), run(job.id))
            assertEquals(JobStatus.FAILED to message, item(job.id).let { it.status to it.error })
        }
        // The provider's 400 reply has no message of its own in the mapping, so the error reads
        // Erro 400 followed by the text from the reply.
        app.keys().store(Provider.GEMINI, "AIzaWrongKey")
        val refused = job(Provider.GEMINI, MediaType.IMAGE, "x")
        run(refused.id)
        assertEquals("Erro 400. API key not valid. Please pass a valid API key.", item(refused.id).error)
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        // A failed image job still posts a notice under the same hashCode id, only with a
        // different title.
        assertEquals("Imagem falhou", shadowOf(notices.getNotification(refused.id.hashCode())).contentTitle)

        // Stopped by the system, the job is still running, for WorkManager to run it again.
        val stopped = job(Provider.PERPLEXITY, MediaType.RESEARCH, "x")
        assertNull(run(stopped.id, stop = true))
        assertEquals(JobStatus.RUNNING, item(stopped.id).status)
        assertNull(notices.getNotification(stopped.id.hashCode()))

        // With StandInAi closed, requests cannot connect. Attempt 0 asks for a retry and leaves
        // the job RUNNING; attempt 3 gives up, marks the job FAILED with an error text and returns
        // success.
        ai.close()
        val offline = job(Provider.PERPLEXITY, MediaType.RESEARCH, "x")
        assertEquals(ListenableWorker.Result.retry(), run(offline.id, attempt = 0))
        assertEquals(JobStatus.RUNNING, item(offline.id).status)
        assertEquals(ListenableWorker.Result.success(), run(offline.id, attempt = 3))
        assertEquals(JobStatus.FAILED, item(offline.id).status)
        assertFalse(item(offline.id).error.isNullOrEmpty())
    }

    @Test
    fun demoModeAnswersWithoutKeysThenTakesItsConversationsAway() {
        // The voice call needs the microphone permission. It is granted up front because this
        // screen has no WatchHost to answer the request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Three swipes left reach the page with the demo switch, and three swipes right lead back
        // to where Nova conversa is shown.
        repeat(3) { screen.step("swipe=left") }
        screen.tap("Modo demonstração")
        repeat(3) { screen.step("swipe=right") }
        screen.tap("Nova conversa")
        screen.tap("Digitar")
        screen.step("type=Olá")
        screen.tap("Enviar")
        screen.waitFor("Hoje o melhor horário é entre 6h e 7h30")
        screen.step("back")
        screen.tap("Chamada de voz")
        screen.waitFor("Gemini: Entre 6h e 7h30, com cerca de 17 °C.")
        screen.tap("Encerrar chamada")
        screen.tap("Receita rápida com ovos")
        screen.waitFor("Omelete de espinafre (10 min)")
        screen.step("back")

        // No key was stored in this test, so demo mode answers all four jobs.
        val lighthouse = job(Provider.GEMINI, MediaType.IMAGE, "Um farol ao pôr do sol")
        val cat = job(Provider.OPENAI, MediaType.IMAGE, "Um gato no farol")
        val research = job(Provider.PERPLEXITY, MediaType.RESEARCH, "Carros elétricos")
        val video = job(Provider.GEMINI, MediaType.VIDEO, "Ondas")
        for (it in listOf(lighthouse, cat, research, video)) run(it.id)
        val picture = File(item(lighthouse.id).output!!).readBytes()
        // The lighthouse prompt gets exactly the DemoAssets picture for farol. The cat prompt,
        // though it also holds farol, gets a different picture.
        assertArrayEquals(runBlocking { DemoAssets.iconForPrompt("farol") }, picture)
        assertFalse(picture.contentEquals(File(item(cat.id).output!!).readBytes()))
        assertTrue(item(research.id).output!!.startsWith("## Resumo"))
        assertEquals(4, item(research.id).sources.size)
        assertEquals("Vídeo não é simulado no modo demonstração", item(video.id).error)

        // Switching demo mode off leaves one session, the typed chat titled Olá; no other session
        // remains.
        repeat(3) { screen.step("swipe=left") }
        screen.tap("Modo demonstração")
        assertEquals(listOf("Olá"), app.container().sessions.value.map { it.title })
    }
}
