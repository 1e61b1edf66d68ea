/*
 * Holds one untyped target and an enabled flag, and serves two roles depending on what the target
 * is. With a TextBuffer, it appends decimal numbers and quoted JSON strings. With a ScrollHandler,
 * it passes scroll deltas and fling amounts through while enabled. Each method casts target to the
 * type it needs, so a method that does not match the constructor used throws a ClassCastException.
 * flush and close do nothing.
 */
package unnamed

open class JsonWriter : JsonSink {

    constructor(chain: TextBuffer) {
        target = chain
        enabled = true
    }

    @JvmField
    var target: Any? = null

    constructor(parent: String, name: Boolean) {
        enabled = name
        target = parent
    }

    constructor(parent: SinkTarget, name: Int) {
        target = parent
        // Any non-zero int turns the writer on.
        enabled = name != 0
    }

    constructor()

    @JvmField
    var enabled: Boolean = false

    /**
     * Returns 0 when disabled or when the scroll state is blocked. Otherwise it reverses the
     * count, hands the scalar to the consumer and converts the consumed amount back into the
     * packed result.
     */
    override fun computeValue(source: Int, element: Long, count: Long): Long {
        if (enabled) {
            val chain = this.target as ScrollHandler
            if (!chain.scrollable.state.isBlocked()) {
                val scrollable = chain.scrollable
                val local1 = chain.toScalar(chain.reverse(count))
                val computed = (scrollable.state.consumer as ScrollConsumer).consume(local1) as Number
                return chain.toResult(chain.toVector(computed.toFloat()))
            }
        }
        return 0L
    }

    fun disable() {
        this.enabled = false
    }

    fun writeChar(value: Char) {
        val target = this.target as TextBuffer
        // Room for one char is ensured at position before the write, which then advances position.
        target.ensureCapacity(target.position, 1)
        (target.chars as CharArray)[target.position++] = value
    }

    override suspend fun awaitValue(amount: Long, consumed: Long): PackedVector {
        var remaining = 0L
        if (enabled) {
            val chain = this.target as ScrollHandler
            if (!chain.flinging) {
                remaining = chain.fling(consumed).packed
            }
            // The result is the part of consumed the fling did not use. While a fling is already
            // running, nothing is subtracted, and when disabled the result is 0.
            remaining = PackedVector.subtract(consumed, remaining)
        }
        return PackedVector(remaining)
    }

    open fun writeLong(value: Long) {
        val target = this.target as TextBuffer
        val decimal = value.toString()
        target.append(decimal)
    }

    fun flush() {
    }

    open fun writeByte(value: Byte) {
        val target = this.target as TextBuffer
        val decimal = value.toLong().toString()
        target.append(decimal)
    }

    open fun writeShort(value: Short) {
        val target = this.target as TextBuffer
        val decimal = value.toLong().toString()
        target.append(decimal)
    }

    open fun writeInt(value: Int) {
        val target = this.target as TextBuffer
        val decimal = value.toLong().toString()
        target.append(decimal)
    }

    fun close() {
    }

    open fun writeString(value: String) {
        val string = this.target as TextBuffer

        // Reserves room for the raw text plus two quotes, assuming nothing needs escaping; the
        // escape path grows the buffer as it goes.
        string.ensureCapacity(string.position, value.length + 2)
        val chars = string.chars as CharArray
        val start = string.position
        val first = start + 1

        chars[start] = '"'
        val length = value.length
        // The whole string is copied first and then scanned in place. If nothing needs escaping,
        // only the closing quote is added after the scan.
        value.toCharArray(chars, first, 0, length)

        val index = length + first
        var next = first
        while (next < index) {
            val char = chars[next]
            // Control chars below 0x20, the double quote and the backslash end the fast scan.
            if (char > '\u001f' && char != '"' && char != '\\') {
                next++
                continue
            }
            // A character needs escaping: rewrite the rest of the string one character at a time
            for (current in next - first until value.length) {
                // next - first is the index in value of the first char to rewrite, so the safe
                // chars already copied are kept. Each step reserves two chars for a backslash
                // pair.
                string.ensureCapacity(next, 2)
                val c = value[current]
                val markers = JsonEscapes.escapeMarkers
                if (c.code < markers.size) {
                    val marker = markers[c.code]
                    // A marker of 1 writes a full replacement string. Any other non-zero marker is
                    // written as the char after a backslash.
                    if (marker.toInt() != 0) {
                        if (marker.toInt() == 1) {
                            val characters = JsonEscapes.replacements[c.code]!!
                            string.ensureCapacity(next, characters.length)
                            val target = string.chars as CharArray
                            characters.toCharArray(target, next, 0, characters.length)
                            next += characters.length
                            string.position = next
                            continue
                        }
                        val target = string.chars as CharArray
                        target[next] = '\\'
                        target[next + 1] = marker.toInt().toChar()
                        next += 2
                        string.position = next
                        continue
                    }
                }
                (string.chars as CharArray)[next++] = c
            }

            // The closing quote needs its own capacity check, since escapes may have used the slot
            // reserved at the start.
            string.ensureCapacity(next, 1)
            (string.chars as CharArray)[next] = '"'
            string.position = next + 1
            return
        }

        chars[index] = '"'
        string.position = index + 1
    }
}
