/*
 * Collects the IOExceptions from repeated connection attempts: the first becomes the cause and
 * carries the later ones as suppressed exceptions, while the newest is also tracked separately.
 */
package app.routing

import java.io.IOException

class RouteException(firstConnectException: IOException) : RuntimeException(firstConnectException) {

    private val firstConnectException: IOException
    private var lastConnectException: IOException

    init {
        this.firstConnectException = firstConnectException
        this.lastConnectException = firstConnectException
    }

    fun addConnectException(e: IOException) {
        firstConnectException.addSuppressed(e)
        lastConnectException = e
    }

    fun getFirstConnectException(): IOException {
        return firstConnectException
    }

    fun getLastConnectException(): IOException {
        return lastConnectException
    }

}
