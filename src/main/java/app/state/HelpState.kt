/*
 * Tracks the help scope, defaulting to NONE, and a nullable selected article.
 */
package app.state

data class HelpState(
    val scope: Holder<Scope> = Holder(Scope.NONE),
    val selectedArticle: Holder<String?> = Holder(null)
)
