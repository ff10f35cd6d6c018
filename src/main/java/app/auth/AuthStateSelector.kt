/*
 * Selects the authenticated flag holder from the auth part of the app state.
 */
package app.auth

import app.state.AppState
import app.state.Holder

internal object AuthStateSelector : (AppState) -> Holder<Boolean> {
    override fun invoke(it: AppState): Holder<Boolean> = it.authState.isAuthenticated
}
