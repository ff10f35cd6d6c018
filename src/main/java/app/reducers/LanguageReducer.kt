/*
 * Exposes LanguageReducerFn as the reducer value for LanguageState.
 */
package app.reducers

import app.state.LanguageState
import app.store.Action

object LanguageReducer {
  val reducer: (prev: LanguageState, action: Action) -> LanguageState  = LanguageReducerFn
}
