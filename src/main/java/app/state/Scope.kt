/*
 * Enumerates the scopes, NONE included; lowerCaseName turns CHAT into chat.
 */
package app.state

enum class Scope {
    LIBRARY,
    CHAT,
    PROFILE,
    PURCHASE,
    NONE;

    fun lowerCaseName(): String {
        return name.lowercase()
    }
}
