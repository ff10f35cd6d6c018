/*
 * Hosts the purchase overview screen and connects its list and buttons to
 * PurchaseOverviewViewModel. setupList creates the adapter with view model callbacks and attaches
 * it to the RecyclerView. onViewCreated then feeds the view model's item stream into that adapter,
 * so setupList has to have run first. When the view is destroyed, the view model's subscriptions
 * are cleared before the base class handling runs.
 */
package purchase.overview

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.bindToLifecycle
import app.resources.ViewIds
import app.ui.base.BaseViewController
import com.google.android.material.button.MaterialButton
import de.raldarel.android.R

class PurchaseOverviewController(
        args: Bundle) : BaseViewController<PurchaseOverviewViewModel>(
        args,
        R.layout.controller_purchase_overview,
        PurchaseOverviewViewModel::class) {

    override fun onViewCreated(view: View) {
        // The binding is tied to this controller's lifecycle, and each emitted list replaces the
        // adapter's items.
        viewModel.purchaseOverviewItems.bindToLifecycle(this, purchaseOverviewAdapter::setItems)

        setupBackButton(R.string.Purchase_BackButtonTitle) {
            viewModel.goBack()
        }
        rootView!!.findViewById<MaterialButton>(ViewIds.helpButton).setOnClickListener { viewModel.showHelp() }
    }

    override fun onViewInflated(view: View) {
        setupList()
    }

    fun setupList() {
        purchaseOverviewAdapter = PurchaseOverviewAdapter(this,
                viewModel::purchaseClicked,
                viewModel::openPrivacyPolicy,
                viewModel::openTermsAndConditions)

        rootView!!.findViewById<RecyclerView>(ViewIds.purchaseList).layoutManager = LinearLayoutManager(hostContext)
        rootView!!.findViewById<RecyclerView>(ViewIds.purchaseList).adapter = purchaseOverviewAdapter
    }

    override fun onViewDestroyed(view: View) {
        // This clears every subscription in the view model's composite disposable, including the
        // transaction subscription started in its init block.
        viewModel.clearDisposables()
        super.onViewDestroyed(view)
    }

    /**
     * This is only assigned in setupList, so reading it earlier throws.
     */
    lateinit var purchaseOverviewAdapter: PurchaseOverviewAdapter
}
