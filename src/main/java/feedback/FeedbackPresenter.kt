/*
 * Opening the email only starts background work, so the back navigation is dispatched right after
 * without waiting for it.
 */
package feedback

import app.store.Store
import app.viewmodel.ViewModelBase
import de.raldarel.android.redux.action.MainNavAction

class FeedbackPresenter(
    private val feedbackEmailOpener: FeedbackEmailOpener,
    private val store: Store
) : ViewModelBase() {

    fun goBack() {
        feedbackEmailOpener.openFeedbackEmail()
        store.dispatch(MainNavAction.GoBack)
    }
}
