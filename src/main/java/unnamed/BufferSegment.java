/*
 * A fixed 8192-byte chunk of buffer data, linked into a circular doubly linked list through next
 * and prev. Readable bytes lie from pos up to limit. Only owner segments accept writes, and shared
 * marks an array that another segment also views, as sharedCopy produces. writeTo moves bytes from
 * this segment into an owner sink.
 */
package unnamed;

public final class BufferSegment {
    public final byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public final boolean owner;
    public BufferSegment next;
    public BufferSegment prev;

    public BufferSegment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        data.getClass();
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /**
     * Unlinks this segment and returns its successor, or null when the segment pointed to itself
     * as the list's only element.
     */
    public final BufferSegment pop() {
        BufferSegment result = this.next;
        if (result == this) {
            result = null;
        }
        BufferSegment previous = this.prev;
        previous.getClass();
        previous.next = this.next;
        BufferSegment following = this.next;
        following.getClass();
        following.prev = this.prev;
        this.next = null;
        this.prev = null;
        return result;
    }

    /**
     * Inserts segment directly after this one; this must already be linked, because its next is
     * dereferenced.
     */
    public final void push(BufferSegment segment) {
        segment.getClass();
        segment.prev = this;
        segment.next = this.next;
        BufferSegment following = this.next;
        following.getClass();
        following.prev = segment;
        this.next = segment;
    }

    /**
     * The copy views the same array and range but is not an owner, so it can never be written
     * through writeTo.
     */
    public final BufferSegment sharedCopy() {
        this.shared = true;
        return new BufferSegment(this.data, this.pos, this.limit, true, false);
    }

    // Moves byteCount bytes into sink, compacting sink first when they would not fit behind its limit.
    public final void writeTo(BufferSegment sink, int byteCount) {
        sink.getClass();
        byte[] sinkData = sink.data;
        if (!sink.owner) {
            ErrorReporter.fail("only owner can write");
            return;
        }
        int sinkLimit = sink.limit;
        int end = sinkLimit + byteCount;
        // Example: a sink with pos 100 and limit 8100 given 150 bytes gets end 8250; since 8250 -
        // 100 = 8150 fits, its bytes shift to 0..8000 and the new ones go to 8000..8150.
        if (end > 8192) {
            // A shared sink's array is viewed by other segments, so shifting its bytes is refused.
            if (sink.shared) {
                throw new IllegalArgumentException();
            }
            int sinkPos = sink.pos;
            if (end - sinkPos > 8192) {
                throw new IllegalArgumentException();
            }
            ArrayCopies.copyRange(sinkData, sinkData, 0, sinkPos, sinkLimit);
            sink.limit -= sinkPos;
            sink.pos = 0;
        }
        ArrayCopies.copyRange(this.data, sinkData, sink.limit, this.pos, this.pos + byteCount);
        sink.limit += byteCount;
        this.pos += byteCount;
    }

    public BufferSegment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }
}
