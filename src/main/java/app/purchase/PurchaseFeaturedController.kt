/*
 * Drives the featured purchase screen. Once the layout is inflated, it subscribes to the view
 * model's PurchaseData stream, wires the buttons and hides five placeholder views. Texts are
 * filled in only when data arrives. Click listeners for purchase, privacy policy, terms, help and
 * back are set right away and forward directly to PurchaseViewModel. When the view is destroyed,
 * the view model's subscriptions are disposed before the base class tears the view down.
 */
package app.purchase

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.extensions.bindToLifecycle
import app.extensions.gone
import app.extensions.underline
import app.extensions.visible
import app.resources.ViewIds
import app.ui.base.BaseViewController
import com.google.android.material.button.MaterialButton
import de.raldarel.android.R
import purchase.featured.PurchaseData

class PurchaseFeaturedController(
    args: Bundle
) : BaseViewController<PurchaseViewModel>(
    args,
    R.layout.controller_purchase_featured,
    PurchaseViewModel::class
) {

    /**
     * Every view lookup here uses !!, so each referenced id must exist in
     * controller_purchase_featured or this method throws a NullPointerException.
     */
    override fun onViewInflated(view: View) {
        // initViews runs on every emission of the stream, so texts are rewritten whenever the
        // package table produces changed data.
        viewModel.getPurchaseData().bindToLifecycle(this, consumer = ::initViews)
        setupButtons()
        setupBackButton(
            titleRes = R.string.Purchase_BackButtonTitle,
            onBack = { viewModel.goBack() }
        )
        rootView?.findViewById<MaterialButton>(ViewIds.purchaseFeaturedHelpButton)!!
            .setOnClickListener { viewModel.showHelp() }
        // Underlines the all-options button text as a one-time styling step.
        rootView?.findViewById<TextView>(ViewIds.purchaseFeaturedAllOptionsButton)!!.run {
            underline()
        }
        hideUnusedViews()
    }

    /**
     * Disposing the view model's CompositeDisposable ends its transaction subscription. In RxJava,
     * a disposed CompositeDisposable also disposes anything added to it afterwards.
     */
    override fun onDestroyView(view: View) {
        viewModel.dispose()
        super.onDestroyView(view)
    }

    /**
     * The lookups are nullable, and it!! makes a missing id throw here rather than being skipped
     * silently.
     */
    private fun hideUnusedViews() {
        listOf(
            rootView?.findViewById<View>(ViewIds.purchaseFeaturedFirstUnusedView),
            rootView?.findViewById<View>(ViewIds.purchaseFeaturedSecondUnusedView),
            rootView?.findViewById<View>(ViewIds.purchaseFeaturedThirdUnusedView),
            rootView?.findViewById<View>(ViewIds.purchaseFeaturedFourthUnusedView),
            rootView?.findViewById<View>(ViewIds.purchaseFeaturedFifthUnusedView)
        ).forEach { it!!.gone() }
    }

    /**
     * The all-options button gets its text, its click listener and visible() only here, so its
     * visibility is set once data has arrived, regardless of the data's showAllOptionsButton flag.
     */
    private fun initViews(data: PurchaseData) {
        rootView!!.run {
            findViewById<TextView>(ViewIds.purchaseFeaturedTitle)!!.text = data.featuredTitle
            findViewById<TextView>(ViewIds.purchaseFeaturedFirstBullet)!!.text = data.firstBullet
            findViewById<TextView>(ViewIds.purchaseFeaturedSecondBullet)!!.text = data.secondBullet
            findViewById<TextView>(ViewIds.purchaseFeaturedThirdBullet)!!.text = data.thirdBullet
            findViewById<TextView>(ViewIds.purchaseFeaturedPrice)!!.text = data.price
            findViewById<TextView>(ViewIds.purchaseFeaturedCurrency)!!.text = data.currency
            findViewById<TextView>(ViewIds.purchaseFeaturedPriceInfo)!!.text = data.priceInfo
            findViewById<MaterialButton>(ViewIds.purchaseFeaturedPurchaseButton)!!.text = data.purchaseButton
            findViewById<TextView>(ViewIds.purchaseFeaturedSmallPrint)!!.text = data.smallPrint

            findViewById<MaterialButton>(ViewIds.purchaseFeaturedAllOptionsButton)!!.run {
                text = data.allOptionsButton
                setOnClickListener { viewModel.showPurchaseOverview() }
                visible()
            }
        }
    }

    /**
     * These listeners exist before any data arrives. A purchase click at that point reaches
     * setPurchaseIntent with no package and is only logged there.
     */
    private fun setupButtons() {
        rootView!!.run {
            findViewById<MaterialButton>(ViewIds.purchaseFeaturedPurchaseButton)!!
                .setOnClickListener { viewModel.setPurchaseIntent() }
            findViewById<MaterialButton>(ViewIds.purchaseFeaturedPrivacyPolicyButton)!!
                .setOnClickListener { viewModel.openPurchaseUrl() }
            findViewById<MaterialButton>(ViewIds.purchaseFeaturedTermsButton)!!
                .setOnClickListener { viewModel.openLink() }
        }
    }
}
