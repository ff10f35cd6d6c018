/*
 * Holds display-ready data for one package row, with the price fields already formatted as text.
 */
package purchase.overview

data class PurchaseOverviewItem(
        val packageId: String,
        val title: String,
        val price: String,
        val currency: String,
        val priceInfo: String,
        val isFeatured: Boolean
)
