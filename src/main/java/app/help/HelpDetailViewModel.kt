/*
 * Derives the shown help article from navigation state: a current page that is a HelpDetail route
 * yields its articleId, other pages are filtered out, the id is looked up with findById and only
 * HelpArticle results pass on; goBack dispatches GoBack.
 */
package app.help

import app.db.dao.HelpArticleDao
import app.filterSome
import app.navigation.Route
import app.store.Store
import app.toOption
import app.viewmodel.ViewModelBase
import de.raldarel.android.db.entity.HelpArticle
import de.raldarel.android.redux.action.MainNavAction

class HelpDetailViewModel constructor(
    helpArticleDao: HelpArticleDao,
    private val store: Store
) : ViewModelBase() {
    val article = store.observeState { it.mainNavState.currentPage }
        .map { (it as? Route.HelpDetail)?.articleId.toOption() }
        .filterSome()
        .flatMap(helpArticleDao::findById)
        .ofType(HelpArticle::class.java)

    fun goBack() {
        store.dispatch(MainNavAction.GoBack)
    }
}
