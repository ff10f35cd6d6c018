/*
 * Formats a Package's price fields for display, logging through wtf and returning an empty string
 * when a needed field is missing or blank. formatSummary combines the unscaled price, the currency
 * symbol and the price info with its trailing asterisk removed.
 */
package app.pricing

import app.logging.logger
import de.raldarel.android.db.entity.Package
import java.util.Currency
import java.util.Locale

class PriceFormatter {
    private val binding = logger()

    @Suppress("SpellCheckingInspection")
    private val priceFormat = "%.2f"

    private fun stripAsterisks(s: String) = s.trim().removeSuffix("*").trim()

    fun priceInfoText(pkg: Package): String =
        with(pkg) {
            if (priceInfo.isNullOrBlank()) {
                binding.wtf("No priceInfo in $pkg")
                return ""
            } else return priceInfo.trim()
        }

    /**
     * Currency.getInstance throws for an unrecognised code, and the symbol follows the device's
     * default locale.
     */
    fun currencySymbol(pkg: Package): String =
        with(pkg) {
            if (currencyCode.isNullOrBlank()) {
                binding.wtf("No currencyCode in $pkg")
                return ""
            } else return Currency.getInstance(currencyCode).getSymbol(Locale.getDefault())
        }

    fun formatPriceWithCurrency(pkg: Package): String =
        with(pkg) {
            if (price == null) {
                binding.wtf("No price in $pkg")
                return ""
            } else return String.format(priceFormat, scalePrice(price)) + " " + currencySymbol(pkg)
        }

    /**
     * Unlike formatPriceWithCurrency, this prints the price unscaled, with a trailing space before
     * the symbol that formatSummary appends.
     */
    fun formatPriceOnly(pkg: Package): String =
        with(pkg) {
            if (price == null) {
                binding.wtf("No price in $pkg")
                return ""
            } else return String.format("$priceFormat ", price)
        }

    fun formatSummary(pkg: Package): String =
        with(pkg) {
            "for ${formatPriceOnly(pkg)}${currencySymbol(pkg)} / ${stripAsterisks(priceInfoText(pkg))}"
        }

    /**
     * Divides by 75 and multiplies by 100, so 7.5 becomes 10.0.
     */
    private fun scalePrice(d: Double) = d / 75 * 100

    private companion object
}
