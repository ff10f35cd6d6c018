package network

import app.logging.logger
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs each request and response line (method, URL, code, time) through the app's logger; headers
 * and bodies are left out, so tokens and streamed media stay out of the log.
 */
object HttpLogging {

    private val logger = logger()

    fun createLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor { message -> logger.debug(message) }
            .apply { level = HttpLoggingInterceptor.Level.BASIC }
}
