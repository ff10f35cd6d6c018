package app.color

import android.graphics.Color

/**
 * Turns the colour strings of the content ("#RRGGBB" or "#AARRGGBB") into colour ints.
 */
class ColorFactory {
    fun fromString(color: String): Int = Color.parseColor(color)
}
