package app.tlssocket

import app.http.Protocol
import javax.net.ssl.SSLSocket

/**
 * An abstraction which configures TLS extensions on a particular kind of SSL socket.
 */
interface SocketAdapter {

    /**
     * Returns true if this socket adapter is compatible with the socket.
     */
    fun isSupported(sslSocket: SSLSocket): Boolean

    /**
     * Returns the selected protocol of this socket, null if no protocol has been set or it is not
     * supported.
     */
    fun getSelectedProtocol(sslSocket: SSLSocket): String?

    /**
     * Returns true if this implementation is available for use. False in all other cases.
     */
    val isAvailable: Boolean

    /**
     * Configure the client socket before the handshake.
     *
     * @param hostname host name of the connection, or null.
     * @param protocols list of protocols to use.
     */
    fun configure(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
