package animation

import android.animation.TimeInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

/**
 * Easing of the coach cells: they slow down as they come in and speed up as they leave.
 */
object Interpolators {
    fun enter(): TimeInterpolator = DecelerateInterpolator()

    fun exit(): TimeInterpolator = AccelerateInterpolator()
}
