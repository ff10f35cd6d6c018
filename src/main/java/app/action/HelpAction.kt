/*
 * Selects a help article by its string, or clears it with null.
 */
package app.action

sealed class HelpAction : Action() {
    data class SetSelectedArticle(val article: String?) : HelpAction()
}
