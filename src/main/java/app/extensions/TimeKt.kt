/*
 * Converts millisecond counts to whole minutes and to a date string.
 */
package app.extensions

import java.util.Date

fun Long.millisToMinutes(): Int {
    // Integer division truncates toward zero: 119999 ms gives 119 s, then 1 minute.
    val result = (this / 1000) / 60
    check(result <= Int.MAX_VALUE) { "${this}ms is too big to convert to minutes" }
    check(result >= Int.MIN_VALUE) { "${this}ms is too small to convert to minutes" }
    return result.toInt()
}

fun Long.formatDate(): String = try {
    Date(this).toString()
} catch (error: AssertionError) {
    this.toString()
}
