/*
 * Registers a listener on the animator that runs the given action each time the animation ends.
 */
package app.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

fun Animator.addEndListener(action: () -> Unit) {
    this.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            action.invoke()
        }
    })
}
