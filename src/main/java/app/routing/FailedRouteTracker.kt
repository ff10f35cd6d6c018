package app.routing

import kd.g0_2

/**
 * Every method is synchronized on this instance, so all access to the set shares one lock.
 */
class FailedRouteTracker {

    private val failedRoutes = mutableSetOf<g0_2>()

    @Synchronized
    fun removeFailure(route: g0_2) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun addFailure(failedRoute: g0_2) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailed(route: g0_2): Boolean {
        return failedRoutes.contains(route)
    }

}
