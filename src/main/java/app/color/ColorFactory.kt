package app.color

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Turns the content's colours, hex strings such as "#3F7FBF", into colour ints.
 */
class ColorFactory {

    /**
     * Null for a missing or unreadable colour.
     */
    @ColorInt
    fun parseColor(color: String?): Int? =
        color?.let { runCatching { Color.parseColor(it) }.getOrNull() }

    /**
     * A missing or unreadable colour gives the default content colour.
     */
    @ColorInt
    fun colorFor(color: String?): Int = parseColor(color) ?: DEFAULT_COLOR

    @ColorInt
    fun fromHex(hex: String): Int = colorFor(hex)

    @ColorInt
    fun fromString(color: String): Int = colorFor(color)

    private companion object {
        @ColorInt
        val DEFAULT_COLOR = Color.rgb(0x3F, 0x5F, 0x7F)
    }
}
