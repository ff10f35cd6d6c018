package app.extensions

// Placeholder returned for sanitized strings
private val SANITIZED_PLACEHOLDER = "[Non-empty string was sanitized]"

// Ignores the given value and evaluates to Unit
fun <T> infix(value: T) = Unit

// Replaces non-empty strings with a placeholder; any other value is returned unchanged
fun Any?.sanitize(): Any? = if (this is String && isNotEmpty()) SANITIZED_PLACEHOLDER else this

// Calculates ratio between two numbers
infix fun Int.ratio(other: Int): Float = this.toFloat() / other
