/*
 * Declares the record kept for each background job: its media type, its progress status, and, once
 * it finishes, its output or error with any sources. A new item starts as RUNNING, with createdAt
 * set to the moment it is built.
 */
package unnamed

import kotlinx.serialization.Serializable

enum class JobStatus { RUNNING, DONE, FAILED }

enum class MediaType { IMAGE, VIDEO, RESEARCH }

/**
 * A background job: an image, a video or a research report asked of an assistant. key is the
 * assistant's label, text the prompt; output is the file path (image, video) or the report.
 */
@Serializable
data class ChatItem(
    @JvmField val id: String,
    @JvmField val key: String,
    @JvmField val mediaType: MediaType,
    @JvmField val text: String,
    @JvmField val output: String? = null,
    @JvmField val error: String? = null,
    @JvmField val status: JobStatus = JobStatus.RUNNING,
    @JvmField val sources: List<SourceLink> = emptyList(),
    @JvmField val remoteId: String? = null,
    @JvmField val createdAt: Long = System.currentTimeMillis(),
)
