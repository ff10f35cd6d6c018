package reachability

import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * The broadcasts after which ReachabilityObserver reads the connection again.
 */
object IntentFilterFactory : () -> IntentFilter {
    @Suppress("DEPRECATION")
    override fun invoke() = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
}
