/*
 * Passes ErrorMonitor calls to Sentry's static API. It sets or clears the user id. It captures
 * messages at a level mapped from android.util.Log constants and captures exceptions as given.
 * Key/value pairs become breadcrumbs.
 */
package app.logging

import android.util.Log
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.protocol.User

/**
 * Sentry implementation of [ErrorMonitor].
 */
object SentryErrorMonitor : ErrorMonitor {

    override fun setUser(userId: String?) {
        if (userId == null) {
            Sentry.setUser(null)
        } else {
            val user = User()
            user.id = userId
            Sentry.setUser(user)
        }
    }

    override fun captureMessage(logLevel: Int, text: String) {
        Sentry.captureMessage(text, logLevel.toSentryLevel())
    }

    override fun captureException(throwable: Throwable) {
        Sentry.captureException(throwable)
    }

    override fun addBreadcrumb(key: String, value: String) {
        // The value becomes the breadcrumb message and the key its category.
        Sentry.addBreadcrumb(value, key)
    }

    /**
     * VERBOSE maps to DEBUG, and ASSERT and any unknown level map to ERROR.
     */
    private fun Int.toSentryLevel(): SentryLevel = when (this) {
        Log.WARN -> SentryLevel.WARNING
        Log.ERROR -> SentryLevel.ERROR
        Log.DEBUG -> SentryLevel.DEBUG
        Log.INFO -> SentryLevel.INFO
        Log.VERBOSE -> SentryLevel.DEBUG
        Log.ASSERT -> SentryLevel.ERROR
        else -> SentryLevel.ERROR
    }
}
