/*
 * Holds the app language and a requested one, both starting as None.
 */
package app.state

import app.None
import app.Option

data class LanguageState(
    val appLanguage: Holder<Option<Language>> = Holder(None),
    val requestedLanguage: Holder<Option<Language>> = Holder(None)
)
