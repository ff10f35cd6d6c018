/*
 * Connects the purchase library, the package table and the app store through four independent Rx
 * subscriptions started in run. Purchases the library reports, and purchases found when the app
 * resumes, become transactions dispatched to the store, tagged User or App. Each change to the
 * stored packages triggers a product search, and the results are written back to the matching
 * packages. Purchase intents in the state are passed to the library to start a purchase.
 */
package app.billing

import android.annotation.SuppressLint
import library.api.LibraryApi
import app.db.dao.PackageDao
import app.di.AppTask
import app.extensions.observeOnIo
import app.filterSome
import app.state.PauseState
import app.state.PurchaseState.Transaction
import app.store.Store
import de.raldarel.android.redux.action.PurchaseAction
import io.reactivex.rxkotlin.flatMapIterable

class PurchaseFlowHandler(
    private val packagesDao: PackageDao,
    private val storeHandler: LibraryApi,
    private val store: Store
) : AppTask(), PackageSkuMapper {

    /**
     * The returned Disposables are discarded, so nothing in this class cancels these
     * subscriptions.
     */
    @SuppressLint("CheckResult")
    override fun run() {

        // register purchases
        storeHandler.start().observeOnIo().doOnNext { logger.debug("A purchase was made: $it") }
            .map { skuPurchase -> skuPurchase.buildTransaction(Transaction.Initiator.User) }
            .subscribe { transaction -> store.dispatch(PurchaseAction.SetTransaction(transaction)) }

        // Init sku
        packagesDao.observeAll().observeOnIo().map { packages -> packages.mapNotNull { it.toSkuParams() } }
            .distinctUntilChanged()
            .doOnNext { logger.debug("Querying available products for ${it.size} packages") }
            .switchMap { availableSkuParams -> storeHandler.search(availableSkuParams) }
            .observeOnIo().doOnNext { logger.debug("Updating package of ${it.size} available products") }
            .flatMapIterable()
            .subscribe { skuInfo -> updatePackageFromSku(skuInfo) }

        // Attempt to restore pending purchases
        store.observeState { it.appLifecycleState.current }.filterSome().distinctUntilChanged()
            .filter { it is PauseState.Resumed }.observeOnIo()
            .switchMapSingle { storeHandler.getTopics() }
            .doOnNext { logger.debug("Active purchases were found: $it") }
            .flatMapIterable()
            .map { skuPurchase -> skuPurchase.buildTransaction(Transaction.Initiator.App) }
            .subscribe { transaction -> store.dispatch(PurchaseAction.SetTransaction(transaction)) }

        // Start purchase
        store.observeState { it.purchaseState.purchaseIntent }.filterSome().observeOnIo()
            .doOnNext { logger.debug("A purchase intent was made: $it") }
            .flatMapCompletable { skuParams -> storeHandler.createPlayer(skuParams) }.subscribe()
    }

    /**
     * The purchase's nested productId object supplies both the product id and the Android id of
     * the transaction.
     */
    private fun SkuPurchase.buildTransaction(initiator: Transaction.Initiator) = Transaction(
        productId = productId.productId,
        androidId = productId.androidId,
        purchaseToken = purchaseToken,
        initiator = initiator
    )

    /**
     * The package is looked up by product id and Android id. A product with no local package is
     * only logged. Otherwise the package is rewritten with the product's details through
     * withSkuInfo.
     */
    private fun updatePackageFromSku(skuInfo: SkuInfo) {
        val product = skuInfo.productId
        val packageFromLocal = packagesDao.findByIdAndType(product.productId, product.androidId)
        if (packageFromLocal == null) logger.info("Package not found to update for $skuInfo") else
            packagesDao.update(listOf(packageFromLocal.withSkuInfo(skuInfo)))
    }
}
