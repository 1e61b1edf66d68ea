/*
 * Converts ChatSession objects to and from a structured kotlinx.serialization stream. deserialize
 * reads elements in whatever order the decoder reports them, records which ones appeared in a
 * bitmask, and hands the values and the mask to the ChatSession constructor. serialize always
 * writes provider and skips each other element when it equals its default, unless the encoder asks
 * for defaults. The messages serializer comes from ChatSession's shared lazy array at index 3, so
 * deserialize, serialize and childSerializers all use the same instance.
 */
package unnamed;

import java.util.List;
import java.util.UUID;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Reads and writes ChatSession as com.prirodor.ai.core.Conversation with six elements. Indices 0
 * to 5 must agree across the descriptor, childSerializers and both switches.
 */
public final class ConversationSerializer implements GeneratedSerializer {
    /**
     * The descriptor built in the static block refers back to this instance, and it is created
     * first because it is declared before that block.
     */
    public static final ConversationSerializer INSTANCE = new ConversationSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The second argument to addElement marks the element optional, and only provider is
        // marked required.
        PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.prirodor.ai.core.Conversation", INSTANCE, 6);
        pluginDescriptor.addElement("id", true);
        pluginDescriptor.addElement("provider", false);
        pluginDescriptor.addElement("title", true);
        pluginDescriptor.addElement("messages", true);
        pluginDescriptor.addElement("remoteId", true);
        pluginDescriptor.addElement("updatedAt", true);
        descriptor = pluginDescriptor;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor desc = descriptor;
        CompositeDecoder reader = decoder.beginStructure(desc);
        Lazy[] serializers = ChatSession.childSerializers;
        List messages = null;
        String id = null;
        String provider = null;
        String title = null;
        String remoteId = null;
        long updatedAt = 0L;
        // Bit i records that element i was read. For example, input with only provider and
        // updatedAt leaves seen at 2 | 32 = 34. Elements that were not read keep the null or zero
        // set above.
        int seen = 0;
        boolean reading = true;

        while (reading) {
            int index = reader.decodeElementIndex(desc);
            switch (index) {
                // -1 is the decoder's end-of-structure signal.
                case -1:
                    reading = false;
                    break;
                case 0:
                    id = reader.decodeStringElement(desc, 0);
                    seen |= 1;
                    break;
                case 1:
                    provider = reader.decodeStringElement(desc, 1);
                    seen |= 2;
                    break;
                case 2:
                    title = reader.decodeStringElement(desc, 2);
                    seen |= 4;
                    break;
                case 3:
                    // The list read so far is passed as the previous value in case the element is
                    // repeated.
                    messages = (List) reader.decodeSerializableElement(desc, 3, (KSerializer) serializers[3].getValue(), messages);
                    seen |= 8;
                    break;
                case 4: {
                    StringSerializer stringSerializer = StringSerializer.INSTANCE;
                    remoteId = (String) reader.decodeNullableSerializableElement(desc, 4, stringSerializer, remoteId);
                    seen |= 16;
                    break;
                }
                case 5:
                    updatedAt = reader.decodeLongElement(desc, 5);
                    seen |= 32;
                    break;
                default:
                    // An index outside 0 to 5 aborts decoding.
                    throw new UnknownFieldException(index);
            }
        }

        reader.endStructure(desc);
        return new ChatSession(seen, id, provider, title, messages, remoteId, updatedAt);
    }

    @Override
    public final KSerializer[] childSerializers() {
        Lazy[] serializers = ChatSession.childSerializers;
        // Slot order follows the descriptor, and index 4 is wrapped so it accepts null.
        Object[] result = new KSerializer[6];
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        result[0] = stringSerializer;
        result[1] = stringSerializer;
        result[2] = stringSerializer;
        result[3] = serializers[3].getValue();
        result[4] = BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE);
        result[5] = LongSerializer.INSTANCE;
        return (KSerializer[]) result;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        ChatSession session = (ChatSession) value;
        String id = session.id;
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        Lazy[] serializers = ChatSession.childSerializers;
        boolean writeId;
        // When defaults need not be written, id is compared with a newly generated random UUID, so
        // it is written unless it equals that fresh value.
        if (!output.shouldEncodeElementDefault(desc, 0)) {
            String freshId = UUID.randomUUID().toString();
            if (!Intrinsics.areEqual(id, freshId)) {
                writeId = true;
            } else {
                writeId = false;
            }
        } else {
            writeId = true;
        }

        if (writeId) {
            output.encodeStringElement(desc, 0, id);
        }

        // provider has no default and is written every time.
        output.encodeStringElement(desc, 1, session.provider);
        String title = session.title;
        boolean writeTitle;
        // An empty title counts as the default and is left out unless defaults are forced.
        if (!output.shouldEncodeElementDefault(desc, 2) && Intrinsics.areEqual(title, "")) {
            writeTitle = false;
        } else {
            writeTitle = true;
        }

        if (writeTitle) {
            output.encodeStringElement(desc, 2, title);
        }

        List messages = session.messages;
        boolean writeMessages;
        // A list equal to the empty list is left out under the same rule.
        if (!output.shouldEncodeElementDefault(desc, 3) && Intrinsics.areEqual(messages, CollectionsKt.emptyList())) {
            writeMessages = false;
        } else {
            writeMessages = true;
        }

        if (writeMessages) {
            output.encodeSerializableElement(desc, 3, (KSerializer) serializers[3].getValue(), messages);
        }

        String remoteId = session.remoteId;
        // A null remoteId is skipped unless defaults are forced.
        if (output.shouldEncodeElementDefault(desc, 4) || remoteId != null) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            output.encodeNullableSerializableElement(desc, 4, stringSerializer, remoteId);
        }

        long updatedAt = session.updatedAt;
        // The timestamp is compared with the clock at write time. For example, updatedAt 1000 is
        // written unless the clock reads exactly 1000 ms at this call.
        if (output.shouldEncodeElementDefault(desc, 5) || updatedAt != System.currentTimeMillis()) {
            output.encodeLongElement(desc, 5, updatedAt);
        }

        output.endStructure(desc);
    }
}
