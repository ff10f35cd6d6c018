/*
 * Feeds the featured purchase screen and turns its taps into store actions. Whenever the current
 * page is a featured-purchase route, it queries packages, picks one, keeps it in a BehaviorSubject
 * and maps it to PurchaseData. buy() later reads the kept package to dispatch a purchase intent. A
 * subscription made at construction clears the purchase intent whenever a transaction appears.
 */
package purchase.featured

import app.billing.PackageSkuMapper
import app.db.dao.PackageDao
import app.filterSome
import app.navigation.Route
import app.pricing.PurchaseSmallPrintLinks
import app.state.PurchaseState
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

/**
 * store follows a defaulted parameter, so callers relying on the default CompositeDisposable must
 * pass store by name.
 */
class PurchaseViewModel(
  packagesDao: PackageDao,
  private val purchaseDataConverter: PurchaseDataConverter,
  private val purchaseUrlOpener: PurchaseSmallPrintLinks,
  private val compositeDisposable: CompositeDisposable = CompositeDisposable(),
  private val store: Store
) : ViewModelBase(), PackageSkuMapper {

  fun goBack() {
    store.dispatch(MainNavAction.GoBack)
  }
  fun clearDisposables(){
    compositeDisposable.clear()
  }

  fun showHelp() {
    val helpScope = TabRouter.tabFor(store)
    store.dispatch(MainNavAction.ShowHelp(helpScope))
  }

  fun openLink() {
    purchaseUrlOpener.openPrivacyPolicy()
  }
  fun openOtherLink() {
    purchaseUrlOpener.openTermsConditions()
  }

  /**
   * Uses the package the stream last selected. The warning is logged when the chain yields null,
   * which covers both no package yet and a package without sku params.
   */
  fun buy() {
    val pkg = packageSubject.value
    pkg?.let {
      it.toSkuParams()?.let {
        scope.debug("Setting purchase intent to skuParams $it")
        store.dispatch(PurchaseAction.SetPurchaseIntent(it))
      }
    } ?: scope.warn("No skuParams to dispatch SetPurchaseIntent in $pkg")
  }


  fun showPurchaseOverview() {
    store.dispatch(MainNavAction.ShowPurchaseOverview)
  }


  /**
   * Keeps the latest selected package so buy() can read it without subscribing. Its value is null
   * until the stream has emitted.
   */
  private val packageSubject = BehaviorSubject.create<Package>()

  val purchaseDataStream: Observable<PurchaseData>

  private fun loadPackages(packagesDao: PackageDao, route: Route.PurchaseFeatured) =
    queryPackages(packagesDao, route.packageId)

  private fun emitPackage(pair: Pair<Package, Boolean>) {
    packageSubject.onNext(pair.first)
  }

  private fun mapToPurchaseData(pair : Pair<Package, Boolean>) : PurchaseData{
    val (p, showAllOptionsButton) = pair
    return purchaseDataConverter.convert(p, showAllOptionsButton)
  }

  private fun moveFocus(purchaseData : PurchaseData) {
    store.dispatch(PurchaseAction.MoveFocusTo(purchaseData.packageId))
  }

  /**
   * switchMap drops the previous route's query when the page changes. emitPackage records every
   * selected package even when distinctUntilChanged then drops an equal PurchaseData. MoveFocusTo
   * is dispatched only for changed data.
   */
  init {
    purchaseDataStream = store.observeState { it.mainNavState.currentPage }
      .ofType(Route.PurchaseFeatured::class.java)
      .switchMap { loadPackages(packagesDao, it) }
      .doOnNext(this::emitPackage)
      .map(this::mapToPurchaseData)
      .distinctUntilChanged()
      .doOnNext(this::moveFocus)

    store.observeState { it.purchaseState.transaction }.filterSome().subscribe {
      onTransactionIncoming(it)
    }.addTo(compositeDisposable)
  }
  private fun onTransactionIncoming(transaction: PurchaseState.Transaction) {
    scope.debug("Incoming transaction $transaction, clearing purchase intent")
    store.dispatch(PurchaseAction.ClearPurchaseIntent)
  }

  /**
   * apply returns the Boolean itself, so the check serves as a condition while logging a miss.
   */
  private fun containsPackageId(packages: List<Package>, packageId: String) = packages
    .any { it.id == packageId }
    .apply {
      if (!this) scope.warn("No package with id $packageId$packages")
    }

  private fun containsFeatured(packages: List<Package>) = packages
    .any { it.isFeatured }
    .apply {
      if (!this) scope.warn("No featured package in $packages")
    }

  /**
   * With packages A (featured) and B, id B gives B and id C gives A. With no featured package, id
   * C throws IllegalStateException, which reaches subscribers as an error.
   */
  private fun selectPackage(packages: List<Package>, packageId: String): Package = when (containsPackageId(packages, packageId)) {
    true -> packages.first { it.id == packageId }
    false -> when (containsFeatured(packages)) {
      true -> packages.first { it.isFeatured }
      false -> error("No package to show with id $packageId$packages")
    }
  }

  private fun selectFeatured(packages: List<Package>) : Pair<Package, Boolean> {
    // Three packages show the all-options button, and one does not. first finds a match because
    // queryPackages filters out lists without a featured package beforehand.
    val showAllOptionsButton = packages.size > 1
    return packages.first { it.isFeatured } to showAllOptionsButton
  }

  private fun selectPackageOrFeatured(packageId: String, packages: List<Package>) : Pair<Package, Boolean>
      = selectPackage(packages, packageId) to false

  /**
   * Without an id, lists lacking a featured package are skipped with a warning. With an id, a list
   * lacking both that id and a featured package ends the stream with an error.
   */
  private fun queryPackages(packagesDao: PackageDao, packageId: String?): Observable<Pair<Package, Boolean>> = when {
    packageId == null -> packagesDao.observeAllFlowable()
      .filter(this::containsFeatured)
      .map(this::selectFeatured)
      .toObservable()
    else -> packagesDao.observeAll()
      .map { selectPackageOrFeatured(packageId, it) }
  }

}
