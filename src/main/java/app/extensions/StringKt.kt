package app.extensions

fun String.afterLastSlash(): String = substringAfterLast('/')

// Return null instead of blank strings.
fun String?.nullIfBlank(): String? {
    // Whitespace-only strings such as "  " also become null.
    return if (this.isNullOrBlank()) {
        null
    } else {
        this
    }
}
