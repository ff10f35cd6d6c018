/*
 * Tracks the sign-up method and the login, authentication and logout-request flags; each starts as
 * None or false.
 */
package app.state

import app.None
import app.Option

data class AuthState(
    val didSignupWith: Holder<Option<SignupMethod>> = Holder(None),
    val didLogin: Holder<Boolean> = Holder(false),
    val isAuthenticated: Holder<Boolean> = Holder(false),
    val requestLogout: Holder<Boolean> = Holder(false)
)
