/*
 * Starts a password reset through the auth service and reports whether one was started.
 */
package app.flow

import app.auth.AuthService
import app.logging.logger
import app.store.Store

/**
 * Helper class to require a user password reset.
 */
class PasswordResetter(
    private val authenticationService: AuthService,
    private val store: Store
) {

    private val logger = logger()

    fun resetPassword(email: String?, onComplete: () -> Unit): Boolean {
        val lastEmail = store.state.dialogState.temporaryInputs.loginOrRegisterEmail
            .value.getOrNull()
        // A non-null email argument wins, and a null one falls back to the login-or-register email
        // held in the store. If both are null, no reset is requested and the method returns false.
        return (email ?: lastEmail)?.let { resetEmail ->
            authenticationService.resetPassword(resetEmail, onComplete)
            true
        } ?: run {
            logger.info("No email set for password reset.")
            false
        }
    }
}
