/*
 * Keyboard visibility state; Closed always reports a height of 0.
 */
package app

sealed class KeyboardState {

    abstract fun height(): Int

    data class Open(
        val height: Int
    ) : KeyboardState() {

        override fun height() = height
    }

    object Closed : KeyboardState() {

        private const val CLOSED_HEIGHT = 0

        override fun height() = CLOSED_HEIGHT
    }
}
