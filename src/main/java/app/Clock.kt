package app

/**
 * Abstraction of [System.currentTimeMillis].
 */
object Clock {

    /**
     * Wall-clock milliseconds since the epoch; can jump when the device clock changes.
     */
    fun timeMillis(): Long = System.currentTimeMillis()
}
