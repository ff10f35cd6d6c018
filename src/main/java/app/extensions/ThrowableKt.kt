/*
 * Classifies a thrown error by type for network handling: plain type checks for connection,
 * unknown-host, timeout and SSL failures, and status checks for 304 and 401 on Retrofit
 * HttpException.
 */
package app.extensions

import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

fun Throwable.isConnectException(): Boolean {
    return this is ConnectException
}

fun Throwable.isNotModified(): Boolean {
    // Causes are not inspected, so an HttpException wrapped in another exception returns false.
    return this is HttpException && this.code() == 304
}

fun Throwable.isRetryableNetworkError(): Boolean {
    // Every HttpException counts, whatever code() returns, including 304 and 401. SSL handshake and
    // peer-verification errors are not included.
    return this is HttpException || isUnknownHost() || isConnectException() || isSocketTimeout()
}

fun Throwable.isUnknownHost(): Boolean {
    return this is UnknownHostException
}

fun Throwable.isSslHandshakeError(): Boolean {
    return this is SSLHandshakeException
}

fun Throwable.isSslPeerUnverified(): Boolean {
    return this is SSLPeerUnverifiedException
}

fun Throwable.isSocketTimeout(): Boolean {
    return this is SocketTimeoutException
}

fun Throwable.isUnauthorized(): Boolean {
    // Any other error type, or an HTTP status other than 401, returns false.
    return this is HttpException && this.code() == 401
}
