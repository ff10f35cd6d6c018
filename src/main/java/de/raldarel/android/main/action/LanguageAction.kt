/*
 * Two language actions, each carrying a Language value, one to update the language and one to
 * request it.
 */
package de.raldarel.android.main.action

import de.raldarel.android.domain.model.Language

sealed class LanguageAction : Action() {
    data class UpdateLanguage(val language: Language) : LanguageAction()
    data class RequestLanguage(val language: Language): LanguageAction()
}
