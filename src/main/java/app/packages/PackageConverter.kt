/*
 * Maps a network package onto the database entity, turning each missing text into an empty string
 * and each missing flag into false.
 */
package app.packages

import de.raldarel.android.db.entity.Package
import de.raldarel.android.network.model.NetworkPackage

/**
 * Converts from [NetworkPackage] to [Package]
 */
interface PackageConverter {

    /**
     * Fields not passed here, such as price and isEnrolled, take the entity's defaults;
     * PackageRepository later copies them from the stored row.
     */
    fun NetworkPackage.toEntity(): Package =

        Package(
            id = id,
            name = name.orEmpty(),
            productId = productId.orEmpty(),
            packageType = packageType.orEmpty(),
            activeAndroidId = activeAndroidId.orEmpty(),
            isAvailable = isAvailableForPurchase ?: false,
            isPremium = isPremium ?: false,
            isFeatured = isFeatured ?: false,
            priceInfo = priceInfo.orEmpty(),
            isOffer = isOffer ?: false
        )

}
