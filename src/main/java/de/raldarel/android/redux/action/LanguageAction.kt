/*
 * Two actions that each carry a Language: one updates it and the other requests it.
 */
package de.raldarel.android.redux.action

import app.action.Action
import app.state.Language

sealed class LanguageAction : Action() {
	data class UpdateLanguage(val language: Language) : LanguageAction()
	data class RequestLanguage(val language: Language) : LanguageAction()
}
