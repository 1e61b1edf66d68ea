/*
 * Runs one queued generation job in the background under WorkManager. It finds the chat item whose
 * id arrives as the "job" input and acts only while that item is RUNNING. Image and video jobs get
 * bytes from the service holder and write them to a file in the app's media folder. Research jobs
 * start or resume a remote job and poll it until it ends. Each completed or failed job is reported
 * through showResultNotification, which saves the updated item to the container and then posts a
 * notification that opens MainActivity for that job.
 */
package com.prirodor.ai.jobs

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.prirodor.ai.AiApp
import com.prirodor.ai.MainActivity
import com.prirodor.ai.R
import java.io.File
import java.io.IOException
import androidx.work.ListenableWorker.Result
import kotlinx.coroutines.CancellationException
import unnamed.ApiException
import unnamed.ChatItem
import unnamed.JobStatus
import unnamed.Provider
import unnamed.MediaType
import unnamed.RemoteJob

class JobWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val app = applicationContext as AiApp
        // A missing input or unknown item fails without a notification.
        val jobId = inputData.getString("job") ?: return Result.failure()
        var chat = app.container().chatItems.value.firstOrNull { it.id == jobId } ?: return Result.failure()
        // An item that is no longer RUNNING is left alone, so running the job again after it has
        // finished changes nothing.
        if (chat.status != JobStatus.RUNNING) return Result.success()
        val services = app.serviceHolder()
        val provider = Provider.resolve(chat.key)
        try {
            when (chat.mediaType) {
                MediaType.IMAGE, MediaType.VIDEO -> {
                    // Running in the foreground is best effort; a refusal is ignored.
                    try { setForeground(createForegroundInfo(chat)) } catch (ignored: Throwable) {}
                    val bytes = if (chat.mediaType == MediaType.IMAGE) {
                        services.generateImage(provider, chat.text)
                    } else {
                        services.generateVideo(provider, chat.text)
                    }
                    // The name comes from the item id, so id "abc" as an image gives
                    // media/abc.jpg, and a rerun overwrites the same file.
                    val file = File(applicationContext.filesDir, "media").apply { mkdirs() }
                        .resolve("${chat.id}.${if (chat.mediaType == MediaType.IMAGE) "jpg" else "mp4"}")
                    file.outputStream().use { it.write(bytes as ByteArray) }
                    showResultNotification(chat.copy(status = JobStatus.DONE, output = file.absolutePath))
                }
                MediaType.RESEARCH -> {
                    // Poll the persisted remote id until it finishes; past the deadline the work is retried.
                    val id = chat.remoteId ?: (services.generateResearch(provider, chat.text) as String).also {
                        // The remote id is saved before polling, so a retried run resumes the same
                        // remote job instead of starting a new one.
                        chat = chat.copy(remoteId = it); app.container().updateChat(chat)
                    }
                    // Polling every 20 seconds within 8 minutes allows about 24 polls before the
                    // work is retried.
                    val deadline = System.currentTimeMillis() + 8 * 60_000L
                    while (System.currentTimeMillis() < deadline) {
                        val result = services.generateCompletion(provider, id) as RemoteJob
                        if (result.done) {
                            showResultNotification(chat.copy(status=JobStatus.DONE, output=result.text, sources=result.sources))
                            return Result.success()
                        }
                        if (result.failed) {
                            showResultNotification(chat.copy(status=JobStatus.FAILED, error=result.error))
                            return Result.success()
                        }
                        kotlinx.coroutines.delay(20_000)
                    }
                    return Result.retry()
                }
            }
            // Only image and video jobs reach this line.
            return Result.success()
        } catch (e: ApiException) {
            // API errors are final: the job is marked failed and success is returned, so
            // WorkManager does not run it again.
            showResultNotification(chat.copy(status = JobStatus.FAILED, error = e.message))
            return Result.success()
        } catch (e: Exception) {
            // A stop by the system is passed on, so WorkManager runs the job again. I/O errors are
            // retried during the first attempts; anything else marks the job as failed.
            if (e is CancellationException) throw e
            // runAttemptCount starts at 0, so attempts 0 to 2 retry on an I/O error and a fourth
            // attempt marks the job failed.
            if (runAttemptCount < 3 && e is IOException) return Result.retry()
            showResultNotification(chat.copy(status = JobStatus.FAILED, error = e.message ?: e.javaClass.simpleName))
            return Result.success()
        }
    }

    fun showResultNotification(chat: ChatItem) {
        // The item is saved before anything is posted, so app state is updated even if the
        // notification fails.
        val app = applicationContext as AiApp; app.container().updateChat(chat)
        val manager = applicationContext.getSystemService(NotificationManager::class.java)

        val id = chat.id; val status = chat.status
        // Using the id's hash as the request code gives each job its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        val open = PendingIntent.getActivity(
                applicationContext,
                id.hashCode(),
                Intent(applicationContext, MainActivity::class.java).putExtra("job", id).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                ),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        // For example, a failed video gives "Vídeo falhou".
        val title = when (chat.mediaType) {
            MediaType.IMAGE -> "Imagem"
            MediaType.VIDEO -> "Vídeo"
            MediaType.RESEARCH -> "Pesquisa"
        } + (if (status == JobStatus.DONE) " pronta" else " falhou")
        val b = NotificationCompat.Builder(applicationContext, "jobs")
        b.setSmallIcon(R.drawable.ic_ai_logo)
        b.setContentTitle(title)
        // A finished job shows its prompt text; a failed one shows its error.
        b.setContentText(if (status == JobStatus.DONE) chat.text else chat.error)
        b.setContentIntent(open)
        b.setAutoCancel(true)
        val n = b.build()
        try {
            // This uses the same id as the foreground notification, so the result replaces the
            // progress notice. Posting errors are ignored.
            manager?.notify(id.hashCode(), n)
        } catch (e: Throwable) {
        }
    }

    fun createForegroundInfo(chat: ChatItem): ForegroundInfo {
        val b = NotificationCompat.Builder(applicationContext, "jobs")
        b.setSmallIcon(R.drawable.ic_ai_logo)
        b.setContentTitle(if (chat.mediaType == MediaType.IMAGE) "Criando imagem…" else "Criando vídeo…")
        b.setContentText(chat.text)
        b.setOngoing(true)
        // Max and progress of 0 with indeterminate set to true show a spinner instead of a
        // percentage.
        b.setProgress(0, 0, true)
        val n = b.build()
        return ForegroundInfo(chat.id.hashCode(), n, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
    }
}
