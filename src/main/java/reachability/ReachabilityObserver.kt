/*
 * When the task runs, it registers a broadcast receiver. On every matching broadcast, the receiver
 * reads the current network and dispatches an UpdateReachability action to the store. On API 23
 * and later, the state comes from the active network's capabilities; on older versions, it comes
 * from activeNetworkInfo. Both paths report Unreachable when there is no usable network. Otherwise
 * they report ethernetOrWiFi or wwan.
 */
package reachability

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.di.AppTask
import app.store.Store
import de.raldarel.android.redux.action.ConnectionAction

class ReachabilityObserver(
    private val context: Context,
    private val intentFilterFactory: IntentFilterFactory,
    private val store: Store
) : AppTask() {
    override fun run() {
        // Which broadcasts trigger a dispatch is decided entirely by the filter that
        // intentFilterFactory returns.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                dispatchReachability(context)
            }
        }, intentFilterFactory())
    }

    fun dispatchReachability(context: Context) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetwork and getNetworkCapabilities need API 23. Older devices take the NetworkInfo
        // path instead.
        val reachability = if (Build.VERSION.SDK_INT >= 23)
            manager.reachabilityFromCapabilities()
        else
            reachabilityFromNetworkInfo(manager)
        store.dispatch(ConnectionAction.UpdateReachability(reachability))
    }

    fun ConnectivityManager.reachabilityFromCapabilities(): Reachability = getNetworkCapabilities(
        activeNetwork
    )?.let {
        val hasEthernet = it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        val hasWifi = it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        // Any other transport, such as cellular, counts as wwan. A network with both Ethernet and
        // Wi-Fi still gives ethernetOrWiFi. If there is no active network, the capabilities are
        // null and the result is Unreachable.
        if (!hasEthernet && !hasWifi) {
            Reachability.Reachable(ConnectionType.wwan)
        } else {
            Reachability.Reachable(ConnectionType.ethernetOrWiFi)
        }
    } ?: Reachability.Unreachable

    private fun reachabilityFromNetworkInfo(manager: ConnectivityManager): Reachability =
        manager.activeNetworkInfo?.takeIf {
            // An active network that is not connected is treated as Unreachable. Any connected
            // type other than Wi-Fi or Ethernet, such as mobile, becomes wwan.
            it.isConnected
        }?.let {
            when (it.type) {
                ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> Reachability.Reachable(
                    ConnectionType.ethernetOrWiFi
                )
                else -> Reachability.Reachable(ConnectionType.wwan)
            }
        } ?: Reachability.Unreachable
}
