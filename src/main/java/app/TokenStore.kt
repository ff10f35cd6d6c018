/*
 * Delegates token reads and writes to the token entry in AppPreferences.
 */
package app

class TokenStore(
    private val prefs: AppPreferences
) {

    fun getToken(): String? = prefs.getToken()

    fun setToken(s: String?) = prefs.setToken(s)
}
