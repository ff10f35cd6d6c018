package app.extensions

/**
 * Convenience extension to transform int to milliseconds long
 *
 * @return milliseconds
 */
fun Int.toMillis() = this * 1000L
