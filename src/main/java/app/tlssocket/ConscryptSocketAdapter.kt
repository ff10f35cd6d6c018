/*
 * Applies TLS settings only to Conscrypt sockets: it turns on session tickets and offers the given
 * application protocols, and it reads back the protocol that was negotiated. Its companion factory
 * lets DelegatingSocketAdapter create it only for sockets that match.
 */
package app.tlssocket

import app.http.Protocol
import app.platform.Platform
import app.platform.ProtocolNames
import org.conscrypt.Conscrypt
import javax.net.ssl.SSLSocket

/** Socket adapter for Conscrypt SSL sockets.  */
class ConscryptSocketAdapter : SocketAdapter {
    override fun isSupported(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    /**
     * Depends on Platform.isSupported() alone, not on any particular socket.
     */
    override val isAvailable: Boolean
        get() = Platform.isSupported()

    /**
     * Returns null for sockets that are not Conscrypt sockets.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? = if (isSupported(sslSocket)) Conscrypt.getApplicationProtocol(sslSocket) else null

    override fun configure(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Sockets that are not Conscrypt sockets are left unchanged.
        if (isSupported(sslSocket)) {
            // Enable session tickets.
            Conscrypt.setUseSessionTickets(sslSocket, true)

            // Set the application protocols to offer.
            Conscrypt.setApplicationProtocols(sslSocket, ProtocolNames.from(protocols).toTypedArray())
        }
    }

    companion object {
        val factory: DelegatingSocketAdapter.SocketAdapterFactory = object : DelegatingSocketAdapter.SocketAdapterFactory {
            // Matches only when the platform is supported and the socket is a Conscrypt socket;
            // create returns a new adapter each time.
            override fun matchesSocket(sslSocket: SSLSocket): Boolean = Platform.isSupported() && Conscrypt.isConscrypt(sslSocket)
            override fun create(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
        }
    }
}
