package app.help

import app.db.dao.HelpArticleDao
import app.filterSome
import app.navigation.Route
import app.store.Store
import app.toOptional
import app.viewmodel.ViewModelBase
import de.raldarel.android.redux.action.MainNavAction

class HelpDetailViewModel constructor(
    helpArticleDao: HelpArticleDao,
    private val store: Store
) : ViewModelBase() {
    /**
     * Emits only while the route is HelpDetail. Any other route maps to None and is dropped, so no
     * article is emitted for it.
     */
    val article = store.observeState { it.mainNavState.route }
        .map { (it as? Route.HelpDetail)?.articleId.toOptional() }
        .filterSome()
        .flatMap(helpArticleDao::findById)

    fun goBack() {
        store.dispatchAction(MainNavAction.GoBack)
    }
}
