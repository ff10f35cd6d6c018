/*
 * Feeds the featured purchase screen from the package database and turns its clicks into store
 * actions. The data stream picks the package with id 421 from each emitted list and remembers it
 * in a BehaviorSubject for later purchase clicks. It then converts the package to PurchaseData and
 * dispatches a focus action for each distinct result. A subscription made at construction clears
 * the purchase intent whenever the store reports a transaction; dispose() ends it.
 */
package app.purchase

import app.billing.PackageSkuMapper
import app.db.dao.PackageDao
import app.filterSome
import app.pricing.PurchaseSmallPrintLinks
import app.store.Store
import app.toOption
import app.viewmodel.ViewModelBase
import de.raldarel.android.db.entity.Package
import de.raldarel.android.redux.action.MainNavAction
import de.raldarel.android.redux.action.PurchaseAction
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import navigation.TabRouter
import purchase.featured.PurchaseData

class PurchaseViewModel(
    packagesDao: PackageDao,
    private val mbsrPurchaseDataConverter: MbsrPurchaseDataConverter,
    private val purchaseUrlOpener: PurchaseSmallPrintLinks,
    private val compositeDisposable: CompositeDisposable = CompositeDisposable(),
    private val store: Store
) : ViewModelBase(), PackageSkuMapper {

    /**
     * Holds the latest selected package. Its value stays null until the data stream has emitted
     * once, which setPurchaseIntent has to handle.
     */
    private val packageSubject: BehaviorSubject<Package> = BehaviorSubject.create()

    /**
     * packageSubject is updated before distinctUntilChanged, so it tracks every selected package.
     * PurchaseData equal to the previous one is dropped, so no repeat MoveFocusTo is dispatched.
     */
    private val purchaseDataStream: Observable<PurchaseData> =
        packagesDao.observeAll()
            .map { packages -> selectMbsrPackage(packages).toOption() }
            .filterSome()
            .doOnNext(packageSubject::onNext)
            .map(mbsrPurchaseDataConverter::toPurchaseData)
            .distinctUntilChanged()
            .doOnNext {
                // Focus mbsr package when user lands on this screen
                store.dispatch(PurchaseAction.MoveFocusTo(it.packageId))
            }

    init {
        compositeDisposable.add(
            store.select { it.purchaseState.transaction }
                .filterSome()
                .subscribe {
                    scope.debug("Incoming transaction $it, clearing purchase intent")
                    store.dispatch(PurchaseAction.ClearPurchaseIntent)
                }
        )
    }

    /**
     * Returns null when no package has id 421. That case is logged and navigates to the purchase
     * overview on each such emission, and filterSome then drops it, so the screen receives no
     * data.
     */
    private fun selectMbsrPackage(list: List<Package>): Package? =
        list
            .firstOrNull { it.id == "421" }
            .also {
                if (it == null) {
                    scope.wtf("No MBSR package to show with id 421 in $list")
                    store.dispatch(MainNavAction.ShowPurchaseOverview)
                }
            }

    fun getPurchaseData(): Observable<PurchaseData> {
        return purchaseDataStream
    }

    fun showPurchaseOverview() {
        store.dispatch(MainNavAction.ShowPurchaseOverview)
    }

    fun goBack() {
        store.dispatch(MainNavAction.GoBack)
    }

    fun dispose() {
        compositeDisposable.dispose()
    }

    fun showHelp() {
        // The help scope is taken from the store when the button is clicked, not when the screen
        // is built.
        val scope = TabRouter.tabFor(store)
        store.dispatch(MainNavAction.ShowHelp(scope))
    }

    fun openPurchaseUrl() {
        purchaseUrlOpener.openPrivacyPolicy()
    }

    fun openLink() {
        purchaseUrlOpener.openTermsConditions()
    }

    /**
     * Uses the last package the stream emitted. If there is none yet, or toSkuParams yields null,
     * nothing is dispatched and the case is only logged.
     */
    fun setPurchaseIntent() {
        val pkg = packageSubject.value
        val skuParams = pkg?.toSkuParams()
        if (skuParams != null) {
            scope.debug("Setting purchase intent to skuParams $skuParams")
            store.dispatch(PurchaseAction.SetPurchaseIntent(skuParams))
        } else {
            scope.wtf("No skuParams to dispatch SetPurchaseIntent in $pkg")
        }
    }
}
