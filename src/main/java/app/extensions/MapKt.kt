package app.extensions

import app.ScreenDensityProvider.ScreenDensity
import app.ensureScheme

/**
 * Returns the first value whose key matches the name of [screenDensity], ignoring case.
 */
fun Map<String, String>.getFirstValueForDensity(screenDensity: ScreenDensity): String? {
    // Any casing matches; when several keys match, map iteration order decides the result.
    val caseInsensitiveFilter = this.filterKeys {
        it.equals(screenDensity.name, ignoreCase = true)
    }
    // Null when no key matches.
    return caseInsensitiveFilter.values.firstOrNull()
}

/**
 * Returns the value stored under the name of [screenDensity], passed through [ensureScheme],
 * or null if no value was found.
 *
 * @see ensureScheme
 * @see ScreenDensity
 */
fun Map<String, String>.getSanitizedValue(screenDensity: ScreenDensity): String?  =
    this[screenDensity.name]?.let { ensureScheme(it) }
