/*
 * Passes the activity, container and saved state straight to Conductor.attachRouter and returns
 * its Router unchanged.
 */
package app.routing

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router

object RouterAttacher {
    fun attachRouter(activity: Activity, container: ViewGroup, savedInstanceState: Bundle?): Router =
        Conductor.attachRouter(activity, container, savedInstanceState)
}
