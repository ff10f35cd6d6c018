/*
 * Selects the optional signup method holder from the auth state for signup tracking.
 */
package app.tracking

import app.Option
import app.state.AppState
import app.state.Holder
import app.state.SignupMethod

internal object SuccessfulStateSelector : (AppState) -> Holder<Option<SignupMethod>> {
    override fun invoke(it: AppState): Holder<Option<SignupMethod>> = it.authState.didSignupWith
}
