/*
 * Id and displayed title of a help article; a tap passes only the id on.
 */
package help

data class HelpArticle(val id: String, val title: String)
