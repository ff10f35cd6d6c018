/*
 * Actions that set or clear authentication state, log out, and report a successful login or a
 * signup with its method.
 */
package de.raldarel.android.redux.action

import app.action.Action
import app.state.SignupMethod

sealed class AuthAction : Action() {
	data class SetIsAuthenticated(val isAuthenticated: Boolean): AuthAction()
	object Logout: AuthAction()
	data class DidSignupSuccessfully(val method: SignupMethod): AuthAction()
	object DidLoginSuccessfully: AuthAction()
	object Clear: AuthAction()
}
