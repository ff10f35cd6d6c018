/*
 * Turns a stored Package into the PurchaseData that the featured screen displays. Whether the
 * package is an offer selects between the offer and standard string resources for the title,
 * bullets and buttons. It also decides whether the purchase type carries offer price texts.
 * Prices, currency and small print come from the PriceFormatter.
 */
package purchase.featured

import android.content.Context
import androidx.annotation.StringRes
import app.extensions.getStringWithReplacement
import app.pricing.PriceFormatter
import de.raldarel.android.R
import de.raldarel.android.db.entity.Package

class PurchaseDataConverter(private val context: Context, private val purchaseFormatter: PriceFormatter) {

  /**
   * Offers get price, comparison and discount texts, with the comparison filled from the package's
   * formatted price with currency. Other packages get Standard, which makes the controller hide
   * the offer views.
   */
  private fun buildPurchaseType(pkg: Package): LibraryViewState {
    return if (pkg.isOffer) {
      LibraryViewState.Offer(
        priceText = formatString(R.string.Purchase_Price_ByWord, ""),
        strikethroughText = formatString(
          R.string.Purchase_Offer_Comparison_Title,
          purchaseFormatter.formatPriceWithCurrency(pkg)
        ),
        discountText = "25"
      )
    } else {
      LibraryViewState.Standard
    }
  }

  private fun buildSmallPrint(pkg: Package): String {
    return formatString(R.string.Purchase_SmallPrint_Text_Featured_Android, purchaseFormatter.formatSummary(pkg))
  }

  private fun getString(@StringRes resId: Int): String {
    return context.getString(resId)
  }

  private fun formatString(@StringRes resId: Int, str: String): String {
    return context.getStringWithReplacement(resId, str)
  }

  /**
   * showAllOptionsButton passes through unchanged. All values are positional, so their order must
   * match PurchaseData's constructor.
   */
  fun convert(pkg: Package, showAllOptionsButton : Boolean): PurchaseData {
    val offer = pkg.isOffer
    return PurchaseData(
      pkg.id,
      getString(if (offer) R.string.Purchase_Title_Offer else R.string.Purchase_FeaturedTitle),
      getString(if (offer) R.string.Purchase_Bullets_1_Offer else R.string.Purchase_Bullets_1),
      getString(if (offer) R.string.Purchase_Bullets_2_Offer else R.string.Purchase_Bullets_2),
      getString(if (offer) R.string.Purchase_Bullets_3_Offer else R.string.Purchase_Bullets_3),
      purchaseFormatter.formatPriceOnly(pkg),
      purchaseFormatter.currencySymbol(pkg),
      purchaseFormatter.priceInfoText(pkg),
      getString(if(offer) R.string.Purchase_ButtonState_Default_Offer else R.string.Purchase_ButtonState_Default),
      getString(if(offer) R.string.Purchase_AllOptionsButtonTitle_Offer else R.string.Purchase_AllOptionsButtonTitle),
      showAllOptionsButton,buildPurchaseType(pkg),
      buildSmallPrint(pkg)
    )
  }
}
