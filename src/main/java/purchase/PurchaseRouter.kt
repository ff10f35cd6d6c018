package purchase

import app.db.dao.PartnerProgramDao
import app.store.Store
import de.raldarel.android.redux.action.MainNavAction
import kb.b_2
import lc.a_2

class PurchaseRouter(private val seldaLiaDao: PartnerProgramDao, private val store: Store) {

    /**
     * Returns nothing, so callers get no result or error back.
     */
    fun navigateToPurchase() {
        b_2.k {
            // Opens the stored URI if there is one, else the featured purchase screen
            when (val displayName = seldaLiaDao.displayName) {
                null -> store.dispatch(MainNavAction.ShowPurchaseFeatured())
                else -> store.dispatch(MainNavAction.OpenUri(displayName))
            }
        }.q(a_2.c())
            .n()
    }
}
