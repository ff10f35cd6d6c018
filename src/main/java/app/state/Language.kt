/*
 * Enumerates languages; code lowercases the name (DE gives de), and default is EN.
 */
package app.state

enum class Language {
    EN, DE, FR, NL;

    val code = name.lowercase()
    companion object {
        private val DEFAULT = EN
        val default get() = DEFAULT
    }
}
