/*
 * Supplies help articles for the current help scope and turns taps into navigation actions on the
 * store. articles follows the scope in the app state: each new scope switches to fresh article
 * queries and drops those of the previous scope.
 */
package help

import app.db.dao.ArticleBrief
import app.db.dao.HelpArticleDao
import app.state.AppState
import app.state.Holder
import app.state.Scope
import app.store.Store
import app.viewmodel.ViewModelBase
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class HelpViewModel(
        helpArticlesDao: HelpArticleDao,
        private val store: Store
) : ViewModelBase() {

    fun dispatchShowHelpArticle(articleId: String) {
        store.dispatch(MainNavAction.ShowHelpArticle(articleId))
    }

    fun dispatchMailComposer() {
        store.dispatch(MainNavAction.ShowMailComposer)
    }

    // Articles of the current scope followed by the articles without a scope
    private fun loadArticles(helpArticlesDao: HelpArticleDao, scope: Scope): Observable<List<ArticleBrief>> {
        // Emits only after both queries have emitted, then again whenever either list changes.
        return Observables.combineLatest(
                helpArticlesDao.observeBriefsByCategory(scope.lowerCaseName()),
                helpArticlesDao.observeBriefs()
        ).map(::mergeArticleLists)
    }

    private fun mergeArticleLists(
            lists: Pair<List<ArticleBrief>, List<ArticleBrief>>
    ): List<ArticleBrief> {
        // Lists are only concatenated, so an article returned by both queries appears twice.
        return lists.first + lists.second
    }

    val articles: Observable<List<ArticleBrief>> = store.observeState(ScopeSelector).switchMap { loadArticles(helpArticlesDao, it) }

    /**
     * Picks helpState.scope out of the whole AppState for observeState.
     */
    private object ScopeSelector : (AppState) -> Holder<Scope> {
        override fun invoke(it: AppState): Holder<Scope> {
            return it.helpState.scope
        }

    }
}
