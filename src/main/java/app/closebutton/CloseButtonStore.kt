/*
 * View model whose goBack dispatches the main navigation GoBack action to the store.
 */
package app.closebutton

import app.store.Store
import app.viewmodel.ViewModelBase
import de.raldarel.android.redux.action.MainNavAction

class CloseButtonStore(private val store: Store) : ViewModelBase() {

    fun goBack() {
        store.dispatch(MainNavAction.GoBack)
    }
}
