package app.tlssocket

import app.http.Protocol
import javax.net.ssl.SSLSocket

/** Delegates socket calls to an adapter that the factory creates for the first matching socket.  */
class DelegatingSocketAdapter : SocketAdapter {
    private val socketAdapterFactory: SocketAdapterFactory

    private var delegate: SocketAdapter? = null

    constructor(socketAdapterFactory: SocketAdapterFactory) {
        this.socketAdapterFactory = socketAdapterFactory
    }

    /**
     * Creates the delegate on first use if the factory matches the socket.
     *
     * @return the delegate, or null.
     */
    @Synchronized
    private fun initDelegate(sslSocket: SSLSocket): SocketAdapter? {
        // @Synchronized makes concurrent first calls create one delegate, which every later socket
        // reuses. Before a match, a non-matching socket gets null, so configure does nothing.
        if (delegate == null && socketAdapterFactory.matchesSocket(sslSocket)) {
            delegate = socketAdapterFactory.create(sslSocket)
        }
        return delegate
    }

    /**
     * Asks the factory directly and never creates the delegate.
     */
    override fun isSupported(sslSocket: SSLSocket): Boolean = socketAdapterFactory.matchesSocket(sslSocket)


    override val isAvailable: Boolean
        get() = true

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? = initDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

    override fun configure(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        val socketAdapter = initDelegate(sslSocket)
        socketAdapter?.configure(sslSocket, hostname, protocols)
    }

    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun create(sslSocket: SSLSocket): SocketAdapter
    }
}
