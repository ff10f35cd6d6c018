/*
 * Produces purchase tracking events from the store's purchase state and merges them into one
 * stream: one source follows the package in focus, and the other follows the purchase intent. Each
 * source looks the package up in the DAO on the IO scheduler and turns it into option data holding
 * SKU, price and currency. A lookup that finds no package, or finds one without a price or
 * currency, is logged and dropped, so nothing is emitted for it.
 */
package app.purchase2

import app.Option
import app.billing.SkuParams
import app.db.dao.PackageDao
import app.extensions.observeOnIo
import app.filterSome
import app.logging.logger
import app.state.AppState
import app.state.Holder
import app.store.Store
import app.toOption
import app.tracking.PurchaseOptionData
import app.tracking.UserEvent
import de.raldarel.android.db.entity.Package
import io.reactivex.Observable

class PackageStateProvider(
    private val packagesDao: PackageDao,
    private val store: Store
) : StateProvider<UserEvent> {

    private val logger = logger()

    override fun observe(): Observable<UserEvent> = Observable.merge(
        observeViewedPackage(),
        observeSelectedPackage()
    )

    /**
     * Returns null when either price or currency is missing; callers wrap the result in an Option
     * and filter out the empty case.
     */
    private fun toPackageInfo(pkg: Package): PurchaseOptionData?{        
        return if (pkg.price != null && pkg.currencyCode != null) {
            PurchaseOptionData(
                sku = pkg.productId,
                price = pkg.price,
                currency = pkg.currencyCode
            )
        } else {
            logger.wtf("Price or currency not available for tracking in $pkg")
            null
        }
    }

    /**
     * Emits only when the intent holds a SKU, and looks the package up by the SKU's product ID and
     * Android ID pair. Unlike observeViewedPackage, this chain adds no distinctUntilChanged of its
     * own.
     */
    private fun observeSelectedPackage() = store
        .observeState(SelectedPackageSelector)
        .filterSome()
        .observeOnIo()
        .map { sku ->
            val pkg = packagesDao.findByIdAndType(sku.productId.productId, sku.productId.androidId)
            val purchaseOptionData = if (pkg == null) {
                logger.wtf("Package not found for $sku")
                null
            } else {
                toPackageInfo(pkg)
            }
            purchaseOptionData.toOption()
        }
        .filterSome()
        .map { (toSelectedState(it)) }

    private fun toSelectedState(purchaseOptionData: PurchaseOptionData): UserEvent.PurchaseOptionSelected = UserEvent.PurchaseOptionSelected(
        purchaseOptionData
    )

    private fun observeViewedPackage() = store
        .observeState(PackageIdSelector)
        .filterSome()
        .observeOnIo()
        .map { packageId ->
            val pkg = packagesDao.findById(packageId)
            val purchaseOptionData = if (pkg == null) {
                logger.wtf("Package not found for ID $packageId")
                null
            } else {
                toPackageInfo(pkg)
            }
            purchaseOptionData.toOption()
        }
        .filterSome()
        .distinctUntilChanged()
        .map(::toViewedState)

    private fun toViewedState(purchaseOptionData: PurchaseOptionData): UserEvent.PurchaseOptionViewed = UserEvent.PurchaseOptionViewed(
        purchaseOptionData
    )

    private object SelectedPackageSelector : (AppState) -> Holder<Option<SkuParams>> {
        override fun invoke(it: AppState): Holder<Option<SkuParams>> = it.purchaseState.purchaseIntent
    }

    private object PackageIdSelector : (AppState) -> Holder<Option<String>>{
        override fun invoke(it: AppState): Holder<Option<String>> = it.purchaseState.purchaseItemInFocus
    }
}
