package app.extensions

import android.content.Context

/**
 * Pixels scaled for the current display metrics, kept as an unrounded Float.
 */
fun Context.getDimensionValue(resId: Int): Float = resources.getDimension(resId)

// Replaces every %@ placeholder in the string resource with the given replacement
fun Context.getStringWithReplacement(resId: Int, replacement: String): String =
    getString(resId).replace("%@", replacement)
