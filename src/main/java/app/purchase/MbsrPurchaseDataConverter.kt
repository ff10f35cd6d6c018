/*
 * Builds the PurchaseData for the featured purchase screen from one Package. Fixed texts come from
 * string resources. The price, currency symbol and price info are formatted from the package by
 * PriceFormatter. Every resource lookup goes through a helper that logs blank strings and still
 * returns them, so a missing text shows as empty instead of failing.
 */
package app.purchase

import android.content.Context
import androidx.annotation.StringRes
import app.logging.ErrorLogger
import app.logging.logger
import app.pricing.PriceFormatter
import de.raldarel.android.R
import de.raldarel.android.db.entity.Package
import purchase.featured.PurchaseData
import purchase.featured.LibraryViewState

class MbsrPurchaseDataConverter(
    private val context: Context,
    private val purchaseFormatter: PriceFormatter
) {
    private val logger: ErrorLogger = logger()
    /**
     * Returns the resolved string unchanged. A blank result is only reported with its resource
     * entry name, so callers never get an exception or a fallback here.
     */
    private fun getStringOrLog(@StringRes resId: Int): String {
        return context.getString(resId).also {
            if (it.isBlank()) {
                logger.wtf(
                    "${context.resources.getResourceEntryName(resId)} is invalid: \"$it\""
                )
            }
        }
    }

    /**
     * Only packageId and the three price fields depend on pkg. showAllOptionsButton is fixed to
     * false and purchaseType to Standard, even though the all-options text is still filled in.
     */
    fun toPurchaseData(pkg: Package): PurchaseData {
        return PurchaseData(
            packageId = pkg.id,
            featuredTitle = getStringOrLog(R.string.Purchase_FeaturedTitle_Mbsr),
            firstBullet = getStringOrLog(R.string.Purchase_Bullets_1_Mbsr),
            secondBullet = getStringOrLog(R.string.Purchase_Bullets_2_Mbsr),
            thirdBullet = getStringOrLog(R.string.Purchase_Bullets_3_Mbsr),
            price = purchaseFormatter.formatPriceOnly(pkg),
            currency = purchaseFormatter.currencySymbol(pkg),
            priceInfo = purchaseFormatter.priceInfoText(pkg),
            purchaseButton = getStringOrLog(R.string.Purchase_ButtonState_Default),
            allOptionsButton = getStringOrLog(R.string.Purchase_AllOptionsButtonTitle),
            showAllOptionsButton = false,
            purchaseType = LibraryViewState.Standard,
            smallPrint = getStringOrLog(R.string.Purchase_SmallPrint_Text_Featured_Mbsr)
        )
    }
}
