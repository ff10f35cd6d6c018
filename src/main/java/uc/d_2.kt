package uc

/** A continuation frame that can report its caller frame and its stack trace element. */
interface d_2 {
    /**
     * Null when the caller is not itself a frame, which ends the walk.
     */
    fun a(): d_2?
    fun d(): StackTraceElement?
}
