/*
 * Two-column projection of a help article row, filled by HelpArticleDao's brief queries.
 */
package app.db.dao

data class ArticleBrief(
    var id: String = "",
    var question: String = ""
)
