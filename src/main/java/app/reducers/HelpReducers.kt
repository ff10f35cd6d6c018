/*
 * Keeps the help screen's selected article and scope: SetSelectedArticle stores the article, and
 * the navigation action ShowHelp stores the scope the help was opened with.
 */
package app.reducers

import de.raldarel.android.redux.action.MainNavAction
import app.action.HelpAction
import app.state.HelpState
import app.state.Holder

val helpReducer: Reducer<HelpState> = { state, action ->
    when (action) {
        is HelpAction.SetSelectedArticle -> {
            state.copy(
                selectedArticle = Holder(action.article)
            )
        }
        is MainNavAction.ShowHelp -> {
            state.copy(
                scope = Holder(action.scope)
            )
        }
        else -> {
            state
        }
    }
}
