package app.extensions

import ce.j_2
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

fun Throwable.isConnectException(): Boolean {
    return this is ConnectException
}

fun Throwable.isNotModified(): Boolean {
    return this is j_2 && this.a() == 304
}

fun Throwable.isRetryableNetworkError(): Boolean {
    // Every j_2 counts, whatever a() returns, including 304 and 401. SSL handshake and
    // peer-verification errors are not included.
    return this is j_2 || isUnknownHost() || isConnectException() || isSocketTimeout()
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
    return this is j_2 && this.a() == 401
}
