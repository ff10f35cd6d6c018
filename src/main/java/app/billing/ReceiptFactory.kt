/*
 * Builds the server receipt for a purchase transaction from the locally stored package: the price
 * in cents, the currency code and the device's country code.
 */
package app.billing

import app.db.dao.PackageDao
import app.logging.logger
import app.state.PurchaseState
import de.raldarel.android.network.model.NetworkReceipt
import de.raldarel.android.network.model.NetworkReceiptBody

class ReceiptFactory(
    private val packagesDao: PackageDao,
    private val localeProvider: CountryCodeProvider
) {

    private val logger = logger()

    fun createReceipt(transaction: PurchaseState.Transaction): NetworkReceipt? {
        // The transaction's first two components serve as the product id and type for the package
        // lookup.
        val (productId, type) = transaction
        val localPackage = packagesDao.findByIdAndType(productId, type)
        if (localPackage == null) {
            logger.warn("No package found for $transaction")
            return null
        } else {
            val price = localPackage.price
            val currencyCode = localPackage.currencyCode
            if (price != null && currencyCode != null) {
                return NetworkReceipt(
                    NetworkReceiptBody(
                        "${productId}_${type}",
                        transaction.purchaseToken
                    ),
                    price.priceToCents(),
                    currencyCode,
                    localeProvider.getCountryCode()
                )
            } else {
                // A missing package returns null, but a package lacking a price or currency code
                // throws IllegalStateException.
                error("Incomplete package: $localPackage.")
            }
        }
    }

    /**
     * Rounds to the nearest cent. For example, 4.99 * 100 gives a double close to 499, which
     * Math.round turns into exactly 499.
     */
    private fun Double.priceToCents() = Math.round(this * 100).toInt()
}
