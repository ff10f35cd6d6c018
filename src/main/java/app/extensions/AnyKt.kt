package app.extensions

/**
 * Discards the value. Ending a when with it makes the when an expression, so every case of a
 * sealed type must be handled.
 */
fun Any?.toUnit() = Unit
