package app.logging

/**
 * Backend-agnostic error monitoring interface.
 *
 * Implemented by [SentryErrorMonitor].
 */
interface ErrorMonitor {
    fun setUser(userId: String?)
    fun captureMessage(logLevel: Int, text: String)
    fun captureException(throwable: Throwable)
    /**
     * Backends may treat key and value differently.
     */
    fun addBreadcrumb(key: String, value: String)
}
