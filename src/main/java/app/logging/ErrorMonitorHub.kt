package app.logging

import android.util.Log
import app.extensions.isConnectException
import app.extensions.isSocketTimeout
import app.extensions.isSslHandshakeError
import app.extensions.isSslPeerUnverified
import app.extensions.isUnauthorized
import app.extensions.isUnknownHost

/**
 * Fans out [ErrorLogger] calls to one or more [ErrorMonitor] backends.
 *
 * Filtering rules applied before reporting:
 * - Only WTF logs are captured as messages.
 * - Network-noise exceptions (unknown host, 401, socket timeout, connect, SSL)
 *   are excluded from exception capture.
 */
class ErrorMonitorHub(
    private val remoteErrorMonitors: List<ErrorMonitor> = listOf(SentryErrorMonitor),
) {

    fun reportLog(logLevel: Int, tag: String, message: String, throwable: Throwable?) {
        remoteErrorMonitors.forEach { monitor ->
            // Only WTFs are sent as messages
            if (shouldCaptureMessage(logLevel)) {
                // With several monitors, each one receives the same message and exception.
                monitor.captureMessage(logLevel, "$tag: $message")
            }
            if (throwable != null && throwable.isReportable) {
                // The wrapper carries the log text as its message and keeps the original as its
                // cause. Here that text already includes the stack trace added by ErrorLogger.
                monitor.captureException(Throwable(message, throwable))
            }
        }
    }

    fun setUser(userId: String?) {
        remoteErrorMonitors.forEach { monitor -> monitor.setUser(userId) }
    }

    fun setKeyValue(key: String, value: String) {
        remoteErrorMonitors.forEach { monitor -> monitor.addBreadcrumb(key, value) }
    }

    /** True unless the throwable is an expected network error that should not be reported. */
    val Throwable.isReportable: Boolean
        get() = !isUnknownHost() &&
            !isUnauthorized() &&
            !isSocketTimeout() &&
            !isConnectException() &&
            !isSslHandshakeError() &&
            !isSslPeerUnverified()

    /**
     * Levels below ASSERT never produce a message, so a call without a throwable at those levels
     * sends nothing.
     */
    private fun shouldCaptureMessage(logLevel: Int): Boolean = logLevel == Log.ASSERT
}
