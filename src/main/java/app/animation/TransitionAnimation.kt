package app.animation

import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler

/**
 * The change handler a navigation pushes and pops its screen with.
 */
abstract class TransitionAnimation(removesFromViewOnPush: Boolean) : HorizontalChangeHandler(removesFromViewOnPush)

class StandardTransitionAnimation(removesFromViewOnPush: Boolean = true) : TransitionAnimation(removesFromViewOnPush)
