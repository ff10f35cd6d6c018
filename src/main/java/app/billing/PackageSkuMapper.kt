/*
 * Extension helpers for Package that copy store SKU details into a package and build SkuParams
 * from its packageType, so only purchasable package types yield params.
 */
package app.billing

import de.raldarel.android.db.entity.Package
import app.logging.logger

interface PackageSkuMapper {

    fun Package.withSkuInfo(skuInfo: SkuInfo): Package =
        copy(
            description = skuInfo.description,
            price = skuInfo.price,
            currencyCode = skuInfo.currencyCode
        )

    fun Package.toSkuParams(): SkuParams? =
        toSkuType(packageType)?.let { SkuParams(ProductIdentifier(productId, activeAndroidId), it) }

    private fun toSkuType(packageType: String): SkuType? {
        // "customer" becomes Subscription and "buy" becomes Product; "free", "gift" and "business"
        // give null without logging, while any other value logs a warning and also gives null, so
        // toSkuParams returns null.
        return when (packageType) {
            "customer" -> SkuType.Subscription
            "buy" -> SkuType.Product
            "free", "gift", "business" -> null
            else -> {
                packageType.logger().warn("Unable to convert packageType to SkuType: $packageType")
                null
            }
        }
    }
}
