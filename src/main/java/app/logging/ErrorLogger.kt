/*
 * Turns each log call into one text and hands it to an ErrorMonitorHub with the level and tag.
 * Every level method goes through logInternal. When a throwable is given, it appends HTTP response
 * details for a Retrofit HttpException and then the stack trace. Only warn and error take a
 * throwable.
 */
package app.logging

import android.util.Log
import retrofit2.HttpException

/**
 * Adds structured formatting (message, HTTP details, stack trace)
 * and delegates reporting to [ErrorMonitorHub].
 */
class ErrorLogger(
    private val tag: String,
    private val errorReporter: ErrorMonitorHub = ErrorMonitorHub(),
) {

    /**
     * Uses the class's simple name, without its package, as the tag.
     */
    constructor(cls: Class<*>) : this(cls.simpleName)

    private fun logInternal(logLevel: Int, message: String?, throwable: Throwable? = null) {
        val loggable = buildString {
            // A null message is appended as the text null.
            append(message)
            appendStackTrace(throwable)
        }
        // The original throwable is passed along too, so the hub can decide on its own whether to
        // report it.
        errorReporter.reportLog(logLevel, tag, loggable, throwable)
    }

    private fun StringBuilder.appendStackTrace(throwable: Throwable?) {
        // With no throwable nothing is appended, so the text is the message alone.
        throwable?.let {
            (throwable as? HttpException)?.apply {
                // For an HttpException the text is the message, a period and newline, the HTTP
                // description, another period and newline, then the stack trace.
                append(".${'\n'}")
                append(describeHttpException(this))
            }
            append(".${'\n'}")
            append("Stacktrace: ")
            append(Log.getStackTraceString(it))
        }
    }

    /**
     * Falls back to the exception's own toString when response() returns null.
     */
    private fun describeHttpException(exception: HttpException): String {
        // errorBody().string() reads up the response body stream, so that body cannot be read
        // again afterwards.
        return exception.response()?.run {
            "HttpException: code=${this.code()}, " +
                "url=${raw().request.url}, " +
                "method=${raw().request.method}, " +
                "message=${this.message()}, " +
                "body=${this.body()}, " +
                "errorBody=${errorBody()?.string()}"
        } ?: exception.toString()
    }

    fun verbose(message: String) = logInternal(Log.VERBOSE, message)
    fun debug(message: String) = logInternal(Log.DEBUG, message)
    fun info(message: String) = logInternal(Log.INFO, message)
    fun warn(message: String, throwable: Throwable? = null) =
        logInternal(Log.WARN, message, throwable)
    fun error(message: String, throwable: Throwable? = null) =
        logInternal(Log.ERROR, message, throwable)

    /** "What a Terrible Failure" — the only level sent to the monitors as a message. */
    fun wtf(message: String) = logInternal(Log.ASSERT, message)
}
