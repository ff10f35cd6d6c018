/*
 * Picks which purchase screen to show. The partner program DAO is read off the caller's thread,
 * and the store then gets either an open-URI action or the featured purchase action.
 */
package purchase

import app.db.dao.PartnerProgramDao
import app.store.Store
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class PurchaseRouter(private val purchaseProgramDao: PartnerProgramDao, private val store: Store) {

    fun navigateToPurchase() {
        // The method returns at once; the DAO read and the dispatch run later on an io scheduler
        // thread.
        Completable.fromAction {
            // Opens the stored URI if there is one, else the featured purchase screen
            when (val displayName = purchaseProgramDao.getDisplayName()) {
                // Only a null display name falls back to the featured screen.
                null -> store.dispatch(MainNavAction.ShowPurchaseFeatured())
                else -> store.dispatch(MainNavAction.OpenUri(displayName))
            }
        }.subscribeOn(Schedulers.io())
            .subscribe()
    }
}
