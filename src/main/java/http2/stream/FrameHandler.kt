/*
 * Declares the callbacks through which a stream reports request headers, response headers, data
 * and resets. It also provides a shared handler with no fields that returns true from every
 * Boolean callback and ignores resets.
 */
package http2.stream

import zd.h_2

/**
 * Receives header, data and reset events for a stream.
 */
interface FrameHandler {
    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean

    fun onResponseHeaders(
        streamId: Int,
        responseHeaders: List<Header>,
        inFinishedStream: Boolean
    ): Boolean

    fun onData(
        streamId: Int,
        source: h_2,
        byteCount: Int,
        inFinishedStream: Boolean
    ): Boolean

    /**
     * Returns nothing, so a handler cannot answer a reset the way it can answer the other events.
     */
    fun onRstStream(streamId: Int, errorCode: ErrorCode)

    companion object {
        /** Skips all incoming data and accepts every event. */
        @JvmField
        val noOp: FrameHandler = NoOpFrameHandler()

        // Has no fields, so the single noOp instance can be shared.
        private class NoOpFrameHandler : FrameHandler {
            // Header events are accepted without reading the headers.
            override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>) = true

            override fun onResponseHeaders(
                streamId: Int,
                responseHeaders: List<Header>,
                inFinishedStream: Boolean
            ) = true

            override fun onData(
                streamId: Int,
                source: h_2,
                byteCount: Int,
                inFinishedStream: Boolean
            ): Boolean {
                // Passes byteCount to the source as a Long before reporting the data as accepted.
                source.v(byteCount.toLong())
                return true
            }

            // Resets are ignored.
            override fun onRstStream(streamId: Int, errorCode: ErrorCode) = Unit
        }

    }
}
