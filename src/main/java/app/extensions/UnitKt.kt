package app.extensions

/**
 * Turns a `when` into an expression, so the compiler checks that it covers every case.
 */
fun Any?.toUnit() = Unit
