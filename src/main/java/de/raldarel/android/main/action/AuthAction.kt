/*
 * Authentication actions that extend Action: set the authenticated flag, log out, report a
 * successful signup with its method, report a successful login, or clear.
 */
package de.raldarel.android.main.action

import de.raldarel.android.domain.model.SignupMethod

sealed class AuthAction : Action() {
    data class SetIsAuthenticated(val isAuthenticated: Boolean) : AuthAction()
    object Logout : AuthAction()
    data class DidSignupSuccessfully(val method: SignupMethod) : AuthAction()
    object DidLoginSuccessfully : AuthAction()
    object Clear : AuthAction()
}
