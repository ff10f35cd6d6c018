/*
 * Maps pager tab selection to navigation: the first tab dispatches NavigationAction.Back and the
 * second dispatches NavigationAction.Dismiss.
 */
package profilepager

import app.action.NavigationAction
import app.store.Store
import app.viewmodel.ViewModelBase

class ProfilePresenter(private val store: Store) : ViewModelBase() {

    fun selectFirstTab() {
        store.dispatch(NavigationAction.Back)
    }

    fun selectSecondTab() {
        store.dispatch(NavigationAction.Dismiss)
    }
}
