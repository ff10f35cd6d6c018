package app.extensions

import android.graphics.Color

/**
 * Darkens a given color by blending it with black at a ratio of 0.3.
 */
fun Int.darkenColor(): Int = y.a_2.a(this, Color.BLACK, 0.3f)
