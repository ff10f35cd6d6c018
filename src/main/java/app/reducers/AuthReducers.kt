/*
 * Maps authentication actions onto the auth state. Each changed field is wrapped in a new Holder,
 * and unrelated actions return the same state object.
 */
package app.reducers

import de.raldarel.android.redux.action.AuthAction
import app.state.Holder
import app.toOption

val authReducer: AuthStateReducer = { state, action ->
    when (action) {
        is AuthAction.SetIsAuthenticated -> {
            state.copy(
                isAuthenticated = Holder(action.isAuthenticated)
            )
        }
        is AuthAction.Logout -> {
            // Logout sets requestLogout and drops isAuthenticated in one copy; the signup and
            // login branches below set requestLogout back to false.
            state.copy(
                requestLogout = Holder(true),
                isAuthenticated = Holder(false)
            )
        }
        is AuthAction.DidSignupSuccessfully -> {
            // A successful signup also records the sign-up method as an Option, and leaves
            // didLogin as it was.
            state.copy(
                requestLogout = Holder(false),
                isAuthenticated = Holder(true),
                didSignupWith = Holder(action.method.toOption())
            )
        }
        is AuthAction.DidLoginSuccessfully -> {
            // A successful login mirrors signup but sets didLogin instead of didSignupWith.
            state.copy(
                requestLogout = Holder(false),
                isAuthenticated = Holder(true),
                didLogin = Holder(true)
            )
        }
        else -> {
            state
        }
    }
}
