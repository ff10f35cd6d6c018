package app.extensions

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/**
 * Darkens a given color by blending it with black at a ratio of 0.3.
 */
fun Int.darkenColor(): Int = ColorUtils.blendARGB(this, Color.BLACK, 0.3f)
