/*
 * Keeps a requested language apart from the applied one: a request action only sets
 * requestedLanguage, while an update action sets appLanguage and resets requestedLanguage to None,
 * so a pending request clears once any update arrives.
 */
package app.reducers

import app.None
import app.state.Holder
import app.state.LanguageState
import app.store.Action
import app.toOption
import de.raldarel.android.redux.action.LanguageAction

internal object LanguageReducerFn : (LanguageState, Action) -> LanguageState {
  override fun invoke(prev: LanguageState, action: Action): LanguageState {
    var state: LanguageState = prev
    if (action is LanguageAction.UpdateLanguage) {
      state = state.copy(
          appLanguage = Holder(action.language.toOption()),
          requestedLanguage = Holder(None)
      )
    } else if (action is LanguageAction.RequestLanguage) {
      state = state.copy(
          requestedLanguage = Holder(action.language.toOption())
      )
    }
    return state
  }

}
