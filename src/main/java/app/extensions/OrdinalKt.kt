package app.extensions

import android.icu.text.MessageFormat
import android.os.Build

/**
 * This function is used to transform an int into it ordinal representation as String "4th".
 */
fun Int.toOrdinalString(): String {
    // ICU MessageFormat needs API 24; older devices get the number and a dot, e.g. "4.".
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        MessageFormat.format("{0,ordinal}", this)
    } else {
        "$this." // minimal fallback
    }
}
