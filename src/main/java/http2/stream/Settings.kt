package http2.stream

/**
 * Setting values indexed by setting id, with a flag bit for every id that has been set.
 */
internal class Settings {
    private var flags: Int = 0
    private val values = IntArray(COUNT)

    /**
     * Unset ids read as 0, and ids outside 0 until COUNT throw.
     */
    internal operator fun get(id: Int): Int {
        return values[id]
    }

    /** Returns the header table size, or -1 if it hasn't been set. */
    internal val headerTableSize: Int
        get() = if (isSet(HEADER_TABLE_SIZE)) values[HEADER_TABLE_SIZE] else -1

    /** Returns the initial window size, or the default if it hasn't been set. */
    internal
    val initialWindowSize: Int
        get() = if (isSet(INITIAL_WINDOW_SIZE)) values[INITIAL_WINDOW_SIZE] else DEFAULT_INITIAL_WINDOW_SIZE

    internal
    /**
     * An unset limit means unlimited, reported as Int.MAX_VALUE.
     */
    val maxConcurrentStreams: Int
        get() = if (isSet(MAX_CONCURRENT_STREAMS)) values[MAX_CONCURRENT_STREAMS] else Int.MAX_VALUE

    /** Returns the max frame size, or [defaultValue] if it hasn't been set. */
    internal fun getMaxFrameSize(defaultValue: Int): Int {
        // 0x20 is 1 shl 5, the flag bit of MAX_FRAME_SIZE.
        return if (flags and 0x20 != 0) values[MAX_FRAME_SIZE] else defaultValue
    }

    internal fun isSet(id: Int): Boolean {
        // Ids stay below COUNT (10), so the shift never leaves the Int's 32 bits.
        return flags and (1 shl id) != 0
    }

    internal fun merge(other: Settings) {
        for (i in 0 until COUNT) {
            // Only settings set in other overwrite; the rest keep their current values and flags.
            if (!other.isSet(i)) continue
            set(i, other[i])
        }
    }

    internal operator fun set(id: Int, value: Int): Settings {
        // Unknown ids set no flag bit, so size() counts only ids 0 until COUNT.
        if (id < 0 || id >= values.size) {
            return this // Discard unknown settings.
        }
        flags = flags or (1 shl id)
        values[id] = value
        return this
    }

    /** Returns the number of settings that have been set. */
    internal fun size(): Int = Integer.bitCount(flags)

    companion object {

        private const val DEFAULT_INITIAL_WINDOW_SIZE = 65535

        internal const val HEADER_TABLE_SIZE = 1

        /** Sender's maximum number of concurrent streams.  */
        internal const val MAX_CONCURRENT_STREAMS = 4

        /** New stream initial flow control window size.  */
        internal const val INITIAL_WINDOW_SIZE = 7

        internal const val MAX_FRAME_SIZE = 5
        internal const val COUNT = 10
    }
}
