package http2.stream

import java.io.IOException

/**
 * Thrown when a stream was reset with [errorCode].
 */
class StreamResetException(
    /** The reason why this exception occurred. */
    @JvmField val errorCode: ErrorCode
) : IOException("stream was reset: $errorCode")
