/*
 * Encodes and decodes long[] values element by element through a structure encoder and decoder.
 * Decoding appends into a LongArrayBuilder that starts with room for 10 values. Encoding writes
 * the first size entries of the array, each after its element index.
 */
package unnamed;

public final class LongArrayCodec extends PrimitiveArrayCodec {
    public static final LongArrayCodec INSTANCE = new LongArrayCodec(LongDescriptor.INSTANCE);

    public LongArrayCodec(TypeDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    public final int sizeOf(Object obj) {
        long[] array = (long[]) obj;
        return array.length;
    }

    @Override
    public final void decodeElement(StructureDecoder structureDecoder, int index, Object obj) {
        LongArrayBuilder longArrayBuilder = (LongArrayBuilder) obj;
        // index only chooses which element the decoder reads. The value is always appended at
        // position, so elements land in the order of the calls.
        long value = structureDecoder.decodeLongElement(this.descriptor, index);
        // Capacity is ensured first so that data[position] stays within bounds once position grows
        // past the initial 10.
        ArrayBuilder.ensureCapacity(longArrayBuilder);
        long[] data = longArrayBuilder.data;
        int position = longArrayBuilder.position;
        longArrayBuilder.position = position + 1;
        data[position] = value;
    }

    @Override
    public final ArrayBuilder newBuilder() {
        long[] data = new long[10];
        LongArrayBuilder longArrayBuilder = new LongArrayBuilder();
        longArrayBuilder.data = data;
        longArrayBuilder.position = 0;
        return longArrayBuilder;
    }

    @Override
    public final void encode(StructureEncoder structureEncoder, Object obj, int size) {
        long[] array = (long[]) obj;
        // size must not exceed array.length, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < size; i++) {
            long value = array[i];
            structureEncoder.encodeElement(this.descriptor, i);
            structureEncoder.encodeLong(value);
        }
    }
}
