/*
 * Serializes maps of string keys to values as a flat sequence of elements, with each key at an
 * even index and its value at the next index. write walks the entries in iteration order to
 * produce that sequence. readInto rebuilds a LinkedHashMap from it, one key-value pair per call,
 * so decoded maps keep the encoded order.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapSerializer extends CollectionSerializerBase {
    /**
     * Uses the string key descriptor and the value descriptor for both encoding and decoding.
     */
    public final MapDescriptor descriptor = new MapDescriptor(StringSerializer.DESCRIPTOR, ValueSerializer.DESCRIPTOR);

    public MapSerializer() {
        super();
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public final int getEncodedSize(Object o) {
        AbstractMap map = (LinkedHashMap) o;
        map.getClass();
        // Each entry takes two element slots, so a map with 3 entries reports 6.
        return map.size() << 1;
    }

    /**
     * LinkedHashMap keeps entries in insertion order, which matches the order in which elements
     * were decoded.
     */
    @Override
    public final Object newMap() {
        return new LinkedHashMap();
    }

    @Override
    public final Object asLinkedMap(Object o) {
        LinkedHashMap map = (LinkedHashMap) o;
        map.getClass();
        return map;
    }

    @Override
    public final Iterator entryIterator(Object o) {
        Map map = (Map) o;
        map.getClass();
        return map.entrySet().iterator();
    }

    @Override
    public final int size(Object o) {
        Map map = (Map) o;
        map.getClass();
        return map.size();
    }

    /**
     * Called with the index of a key. The decoder must report the very next index for the value,
     * or an error naming both indices is raised. Example: a key at index 4 requires its value at
     * index 5.
     */
    @Override
    public final void readInto(StructureDecoder structureDecoder, int i, Object o) {
        Map builder = (Map) o;
        builder.getClass();
        Object keySerializeElement = structureDecoder.decodeSerializableElement(this.descriptor, i, StringSerializer.INSTANCE,
                null);
        int decodeCollectionSize = structureDecoder.decodeElementIndex(this.descriptor);
        if (decodeCollectionSize == i + 1) {
            // When the key is already present and the value kind is not a NullableMarker, the
            // existing value is passed to the decoder as the previous value; otherwise the value
            // is decoded fresh. Either way put replaces the entry, so a repeated key keeps one
            // entry.
            builder.put(keySerializeElement,
                    (!builder.containsKey(keySerializeElement) || ValueSerializer.DESCRIPTOR.kind instanceof NullableMarker) ?
                            structureDecoder.decodeSerializableElement(this.descriptor, decodeCollectionSize,
                                    ValueSerializer.INSTANCE,
                                    null) :
                            structureDecoder.decodeSerializableElement(this.descriptor, decodeCollectionSize,
                                    ValueSerializer.INSTANCE,
                                    MapsKt.getValue(keySerializeElement, builder)));
            return;
        }
        Check.error(StringFormatter.format(i, decodeCollectionSize, "Value must follow key in a map, index for key: ", ", returned index for value: "));
    }

    @Override
    public final void write(Encoder encoder, Object map) {
        size(map);
        Encoder beginCollection = encoder.beginStructure(descriptor);
        Iterator it = entryIterator(map);
        int i2 = 0;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object obj = entry.getValue();
            // Indices advance by two per entry: entries a and b encode at 0,1 and 2,3.
            int i4 = i2 + 1;
            beginCollection.encodeSerializableElement(descriptor, i2, StringSerializer.INSTANCE, key);
            i2 += 2;
            beginCollection.encodeSerializableElement(descriptor, i4, ValueSerializer.INSTANCE, obj);
        }
        beginCollection.endStructure(descriptor);
    }
}
