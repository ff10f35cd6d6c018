package purchase.overview

import app.billing.PackageSkuMapper
import app.db.dao.PackageDao
import app.filterSome
import app.pricing.PriceFormatter
import app.pricing.PurchaseSmallPrintLinks
import app.store.Store
import app.viewmodel.ViewModelBase
import de.raldarel.android.db.entity.Package
import de.raldarel.android.redux.action.MainNavAction
import de.raldarel.android.redux.action.PurchaseAction
import kb.o_2
import kc.a
import mc.a_2
import navigation.TabRouter
import ob.b_2

class PurchaseOverviewViewModel(
        packagesDao: PackageDao,
        private val purchaseFormatter: PriceFormatter,
        private val purchaseUrlOpener: PurchaseSmallPrintLinks,
        private val compositeDisposable: b_2 = b_2(),
        private val store: Store
) : ViewModelBase(),
        PackageSkuMapper {

    fun goBack() {
        store.dispatch(MainNavAction.GoBack)
    }

    fun clearDisposables() {
        compositeDisposable.d()
    }

    fun showHelp() {
        val helpScope = TabRouter.FACTORY.create(store)
        store.dispatch(MainNavAction.ShowHelp(helpScope))
    }

    fun openPrivacyPolicy() {
        purchaseUrlOpener.openPrivacyPolicy()
    }

    fun openTermsAndConditions() {
        purchaseUrlOpener.openTermsConditions()
    }

    fun purchaseClicked(index: Int) {
        // The index comes from the adapter row; a null list or an out-of-range index leads to the
        // logging branch.
        val skuParams = packagesSubject.S0()?.getOrNull(index)?.toSkuParams()

        when (skuParams != null) {
            true -> {
                scope.debug("Setting purchase intent to skuParams $skuParams")
                store.dispatch(PurchaseAction.SetPurchaseIntent(skuParams))
            }
            false -> scope.i("No skuParams to dispatch SetPurchaseIntent at $index of ${packagesSubject.S0()}")
        }
    }

    private val packagesSubject = a_2.Q0<List<Package>>()

    /**
     * Each package list reaches packagesSubject before mapping, and map keeps order, so row n
     * matches package n.
     */
    val purchaseOverviewItems: o_2<List<PurchaseOverviewItem>> = packagesDao.observeAllFlowable()
            .s { packagesSubject.e(it) }
            .F { it.map { item -> toPurchaseItem(item) } }
            .p()
            .s {
                // MoveFocusTo is dispatched once per item, in list order, for every emission that
                // reaches this step.
                it.forEach {
                    store.dispatch(PurchaseAction.MoveFocusTo(it.packageId))
                }
            }
            .a0()

    /**
     * Price, currency and info text are formatted separately because the cell shows them in
     * separate views.
     */
    private fun toPurchaseItem(p: Package) = PurchaseOverviewItem(p.id, p.name, purchaseFormatter.formatPriceOnly(p),
            purchaseFormatter.currencySymbol(p),
            purchaseFormatter.priceInfoText(p),
            p.isFeatured)

    init {
        // This subscription lives as long as compositeDisposable: each incoming transaction clears
        // the intent set in purchaseClicked.
        store.observeState { it.purchaseState.transaction }
                .filterSome()
                .t0 { transaction ->
                    scope.debug("Incoming transaction $transaction, clearing purchase intent")
                    store.dispatch(PurchaseAction.ClearPurchaseIntent)
                }.a(compositeDisposable)
    }
}
