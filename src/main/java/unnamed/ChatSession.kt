/*
 * Defines the stored conversation and its messages. ChatSession is written through
 * ConversationSerializer, which reads the fields into the secondary constructor together with a
 * bitmask of the ones present. That constructor fills absent fields with the primary constructor's
 * defaults, except provider, whose absence throws MissingFieldException. Example: seen = 3 keeps
 * the stored id and provider and defaults the rest, while seen = 1 throws.
 */
package unnamed

import java.util.UUID
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/** One message of a conversation; role is "user", "assistant" or "error". */
@Serializable
data class ChatMessage(
    @JvmField val role: String,
    @JvmField val text: String,
    @JvmField val sources: List<SourceLink> = emptyList(),
    @JvmField val flagged: Boolean = false,
)

/** A conversation with one assistant (provider is its label), written by [ConversationSerializer]. */
@Serializable(with = ConversationSerializer::class)
data class ChatSession(
    @JvmField val id: String = UUID.randomUUID().toString(),
    @JvmField val provider: String,
    @JvmField val title: String = "",
    @JvmField val messages: List<ChatMessage> = emptyList(),
    @JvmField val remoteId: String? = null,
    @JvmField val updatedAt: Long = System.currentTimeMillis(),
) {
    /** The form [ConversationSerializer] reads into: bit i of seen is set when element i was read. */
    constructor(
        seen: Int, id: String?, provider: String?, title: String?, messages: List<ChatMessage>?,
        remoteId: String?, updatedAt: Long,
    ) : this(
        if (seen and 1 != 0) id!! else UUID.randomUUID().toString(),
        if (seen and 2 != 0) provider!! else throw MissingFieldException("provider", "com.prirodor.ai.core.Conversation"),
        if (seen and 4 != 0) title!! else "",
        if (seen and 8 != 0) messages!! else emptyList(),
        if (seen and 16 != 0) remoteId else null,
        if (seen and 32 != 0) updatedAt else System.currentTimeMillis(),
    )

    /**
     * The element order is id, provider, title, messages, remoteId, updatedAt, matching the bits
     * of seen. The entries are lazy, so the list serializer is built only on first use, and the
     * other entries hold null.
     */
    companion object {
        /** The serializers of the elements, by index; only messages (3) needs one of its own. */
        @JvmField
        val childSerializers: Array<Lazy<*>> =
            Array(6) { lazy { if (it == 3) ListSerializer(ChatMessage.serializer()) else null } }
    }
}
