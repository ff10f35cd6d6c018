/*
 * Returns the device's country code: it walks the configuration's locales in preference order and
 * returns the first non-empty country, or an empty string if none has one.
 */
package app.billing

import android.content.Context
import androidx.core.os.ConfigurationCompat
import app.logging.logger

class CountryCodeProvider(private val context: Context) {

    private val logger = logger()

    fun getCountryCode(): String {
        val configuration = context.resources.configuration
        val locales = ConfigurationCompat.getLocales(configuration)
        logger.debug("Getting country code from $locales")
        for (i in 0 until locales.size()) {
            // The !! assumes every index below size() yields a locale; a null entry would throw
            // here.
            val locale = locales[i]!!
            with(locale.country) {
                if (isNotEmpty()) {
                    logger.debug("Found country code $this from $locales at index $i")
                    return this
                } else {
                    logger.info("No country code found in locale $locale, looking deeper...")
                }
            }
        }
        logger.info("No country code found in $locales for $configuration")
        return ""
    }
}
