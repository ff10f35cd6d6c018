/*
 * Backs the purchase overview screen. It turns the stored packages into display rows and keeps the
 * latest raw package list, so a tapped row index can be mapped back to its package. Navigation,
 * help and purchase intents are sent to the store as actions, and the legal links are delegated to
 * PurchaseSmallPrintLinks. A subscription started in init clears the purchase intent whenever a
 * transaction appears in the store's purchase state.
 */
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
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import navigation.TabRouter

class PurchaseOverviewViewModel(
        packagesDao: PackageDao,
        private val purchaseFormatter: PriceFormatter,
        private val purchaseUrlOpener: PurchaseSmallPrintLinks,
        private val compositeDisposable: CompositeDisposable = CompositeDisposable(),
        private val store: Store
) : ViewModelBase(),
        PackageSkuMapper {

    fun goBack() {
        store.dispatch(MainNavAction.GoBack)
    }

    fun clearDisposables() {
        compositeDisposable.clear()
    }

    fun showHelp() {
        val helpScope = TabRouter.tabFor(store)
        store.dispatch(MainNavAction.ShowHelp(helpScope))
    }

    fun openPrivacyPolicy() {
        purchaseUrlOpener.openPrivacyPolicy()
    }

    fun openTermsAndConditions() {
        purchaseUrlOpener.openTermsConditions()
    }

    /**
     * The index lines up with packagesSubject because the items are mapped from that list in the
     * same order. getOrNull yields null for an out-of-range index, and the safe call yields null
     * before any list has been emitted; both cases are only logged.
     */
    fun purchaseClicked(index: Int) {
        val skuParams = packagesSubject.value?.getOrNull(index)?.toSkuParams()

        when (skuParams != null) {
            true -> {
                scope.debug("Setting purchase intent to skuParams $skuParams")
                store.dispatch(PurchaseAction.SetPurchaseIntent(skuParams))
            }
            false -> scope.info("No skuParams to dispatch SetPurchaseIntent at $index of ${packagesSubject.value}")
        }
    }

    /**
     * This caches the most recent package list so that purchaseClicked can read it synchronously.
     */
    private val packagesSubject = BehaviorSubject.create<List<Package>>()

    /**
     * The raw list is stored before mapping. distinctUntilChanged compares the lists of data class
     * rows by equality, so a re-emission with identical rows skips the dispatches below.
     */
    val purchaseOverviewItems: Observable<List<PurchaseOverviewItem>> = packagesDao.observeAllFlowable()
            .doOnNext { packagesSubject.onNext(it) }
            .map { it.map { item -> toPurchaseItem(item) } }
            .distinctUntilChanged()
            .doOnNext {
                // One MoveFocusTo is dispatched per row, in list order, on every changed emission.
                it.forEach {
                    store.dispatch(PurchaseAction.MoveFocusTo(it.packageId))
                }
            }
            .toObservable()

    private fun toPurchaseItem(p: Package) = PurchaseOverviewItem(p.id, p.name, purchaseFormatter.formatPriceOnly(p),
            purchaseFormatter.currencySymbol(p),
            purchaseFormatter.priceInfoText(p),
            p.isFeatured)

    init {
        // Each transaction that passes filterSome triggers ClearPurchaseIntent.
        store.observeState { it.purchaseState.transaction }
                .filterSome()
                .subscribe { transaction ->
                    scope.debug("Incoming transaction $transaction, clearing purchase intent")
                    store.dispatch(PurchaseAction.ClearPurchaseIntent)
                }.addTo(compositeDisposable)
    }
}
