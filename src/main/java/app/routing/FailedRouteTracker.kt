/*
 * Records okhttp3 routes that failed so they can be checked and cleared later; each method
 * synchronizes on the instance, so threads can share it.
 */
package app.routing

import okhttp3.Route

class FailedRouteTracker {

    private val failedRoutes = mutableSetOf<Route>()

    @Synchronized
    fun removeFailure(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun addFailure(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailed(route: Route): Boolean {
        return failedRoutes.contains(route)
    }

}
