/*
 * Shows one featured purchase package and sends the user's taps to PurchaseViewModel. When the
 * view is inflated, the controller subscribes to the view model's purchaseDataStream. It fills
 * every text view from each PurchaseData it receives, then shows or hides the offer-only views
 * depending on the purchase type. Button taps call view model methods directly, and destroying the
 * view clears the view model's disposables. Every lookup goes through rootView with a forced
 * non-null, so it only works while a view is inflated.
 */
package purchase.featured

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.extensions.bindToLifecycle
import app.extensions.gone
import app.extensions.toUnit
import app.extensions.underline
import app.extensions.visible
import app.resources.ViewIds
import app.ui.base.BaseViewController
import com.google.android.material.button.MaterialButton
import de.raldarel.android.R
import de.raldarel.android.view.StrikethroughTextView

class FeaturedPurchaseController(args: Bundle) :
  BaseViewController<PurchaseViewModel>(args, R.layout.controller_purchase_featured, PurchaseViewModel::class) {

  // Views that are only shown for offer packages
  val purchaseViews: List<View> by lazy {
    listOf<View>(
      rootView?.findViewById<View>(ViewIds.purchaseFeaturedDiscountBadge)!!,
      rootView?.findViewById<View>(ViewIds.purchaseFeaturedOfferHeader)!!,
      rootView?.findViewById<View>(ViewIds.purchaseFeaturedOfferFrame)!!,
      rootView?.findViewById<View>(ViewIds.purchaseFeaturedOfferPrice)!!,
      rootView?.findViewById<View>(ViewIds.purchaseFeaturedComparisonPrice)!!
    )
  }


  private fun hideViews() {
    purchaseViews.forEach {
      it.gone()
    }
  }

  /**
   * Runs for each PurchaseData the stream delivers, so it sets every field, not only those that
   * differ from an earlier emission.
   */
  private fun initViews(data: PurchaseData){
    rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedTitle)!!.text = data.featuredTitle
    rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedFirstBullet)!!.text = data.firstBullet
    rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedSecondBullet)!!.text = data.secondBullet
    rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedThirdBullet)!!.text = data.thirdBullet
    rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedPrice)!!.text = data.price
    rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedCurrency)!!.text = data.currency
    rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedPriceInfo)!!.text = data.priceInfo
    rootView?.findViewById<MaterialButton>(ViewIds.purchaseFeaturedPurchaseButton)!!.text = data.purchaseButton
    rootView?.findViewById<MaterialButton>(ViewIds.purchaseFeaturedAllOptionsButton)!!.text = data.allOptionsButton
    rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedSmallPrint)!!.text = data.smallPrint
    // Both branches set the click listener, so a later emission with showAllOptionsButton false
    // also removes a listener that an earlier one added.
    if (data.showAllOptionsButton){
      rootView?.findViewById<MaterialButton>(ViewIds.purchaseFeaturedAllOptionsButton)!!.setOnClickListener(this::onAllOptionsClicked)
      rootView?.findViewById<View>(ViewIds.purchaseFeaturedAllOptionsButton)!!.visible()

    } else {
      rootView?.findViewById<MaterialButton>(ViewIds.purchaseFeaturedAllOptionsButton)!!.setOnClickListener(null)
      rootView?.findViewById<View>(ViewIds.purchaseFeaturedAllOptionsButton)!!.gone()
    }
    // Using the when as an expression through toUnit makes the compiler require a branch for every
    // LibraryViewState case. Standard hides the offer views, and Offer fills them and shows them.
    when (val purchaseType = data.purchaseType) {
      is LibraryViewState.Standard -> hideViews()
      is LibraryViewState.Offer -> bindOfferPrices(purchaseType)
    }.toUnit()
  }

  private fun onAllOptionsClicked(view: View) {
    viewModel.showPurchaseOverview()
  }

  private fun onHelpClicked(view: View) {
    viewModel.showHelp()
  }

  private fun bindClickListeners() {
    // The purchase button and the two link buttons get fixed listeners once per inflation. The
    // all-options listener is set in initViews instead, because it depends on the data.
    rootView?.findViewById<MaterialButton>(ViewIds.purchaseFeaturedPurchaseButton)!!.setOnClickListener(this::onBuyClicked)
    rootView?.findViewById<MaterialButton>(ViewIds.purchaseFeaturedLinkButton)!!.setOnClickListener(this::onOpenLinkClicked)
    rootView?.findViewById<MaterialButton>(ViewIds.purchaseFeaturedOtherLinkButton)!!.setOnClickListener(this::onOpenOtherLinkClicked)
  }

  private fun onBuyClicked(view: View) {
    viewModel.buy()
  }

  private fun onOpenLinkClicked(view: View) {
    viewModel.openLink()
  }

  private fun onOpenOtherLinkClicked(view: View) {
    viewModel.openOtherLink()
  }

  /**
   * Sets the three offer texts and then makes the offer views visible. purchaseFeaturedDiscount is
   * not in purchaseViews, so this does not change its visibility.
   */
  private fun bindOfferPrices(offer: LibraryViewState.Offer) {
    rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedOfferPrice)!!.text = offer.priceText
    rootView?.findViewById<StrikethroughTextView>(ViewIds.purchaseFeaturedComparisonPrice)!!.text = offer.strikethroughText
    rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedDiscount)!!.text = offer.discountText
    purchaseViews.forEach {
      it.visible()
    }
  }

  override fun onViewInflated(view: View) {
    // Hands purchaseDataStream and initViews to bindToLifecycle. Each inflation runs its own route
    // filtering and package query through the stream's operator chain.
    viewModel.purchaseDataStream.bindToLifecycle(this, ::initViews)
    bindClickListeners()
    setupBackButton(R.string.Purchase_BackButtonTitle) { viewModel.goBack() }

    rootView?.findViewById<MaterialButton>(ViewIds.purchaseFeaturedHelpButton)!!.setOnClickListener(this::onHelpClicked)
    rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedAllOptionsButton)!!.underline()
  }

  /**
   * Clearing the view model's CompositeDisposable disposes the transaction subscription made in
   * the view model's init, before the base class tears the view down.
   */
  override fun onDestroyView(view: View) {
    viewModel.clearDisposables()
    super.onDestroyView(view)
  }
}
