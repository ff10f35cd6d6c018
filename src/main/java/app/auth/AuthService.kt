/*
 * Tracks whether a user is signed in and sends the log-in, sign-up and password-reset requests
 * through ApiService. run() sets the store's authenticated flag based on whether TokenStore holds
 * a token. Log-in and both sign-ups pass their token response to handleAuthResult. That method
 * retries, saves the token, dispatches the given success action, and then waits for the first user
 * from UserStore before calling onComplete. Sign-ups first wait for the app language code from the
 * store. onComplete is called from both the error and the success handler of each request.
 */
package app.auth

import android.annotation.SuppressLint
import app.TokenStore
import app.di.AppTask
import app.extensions.observeOnIo
import app.filterSome
import app.flow2.RetryPolicy
import app.db.dao.UserStore
import app.network.ApiService
import app.state.Language
import app.state.SignupMethod
import app.store.Store
import de.raldarel.android.db.entity.User
import de.raldarel.android.network.model.NetworkAuth
import de.raldarel.android.network.model.NetworkCredentialsSignupParams
import de.raldarel.android.network.model.NetworkData
import de.raldarel.android.network.model.NetworkFacebookSignupParams
import de.raldarel.android.network.model.NetworkLoginParams
import de.raldarel.android.network.model.NetworkPasswordResetData
import de.raldarel.android.network.model.NetworkSignup
import de.raldarel.android.network.model.NetworkToken
import de.raldarel.android.redux.action.AuthAction
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Service to persist authentication state.
 */
class AuthService(
    private val keyStore: TokenStore,
    private val restClient: ApiService,
    private val userDao: UserStore,
    private val store: Store
) : AppTask(), RetryPolicy {

    /**
     * The flag depends only on whether a token is present; the token's validity is not checked
     * here.
     */
    override fun run() {
        val isAuthenticated = keyStore.getToken() != null
        store.dispatch(AuthAction.SetIsAuthenticated(isAuthenticated))
    }

    @SuppressLint("CheckResult")
    private fun handleAuthResult(
        tokenResponse: Single<NetworkData<NetworkToken>>,
        successAuthAction: AuthAction,
        onComplete: () -> Unit
    ) {
        // The chain runs on the io scheduler and retries according to RetryPolicy before mapping
        // to the token. Storing happens in doOnSuccess, so the token is saved and the success
        // action dispatched only for a response that gets through the retries, and this happens
        // before the user load below starts.
        val authenticated = tokenResponse
            .subscribeOn(Schedulers.io())
            .retryWithDelay()
            .map(::extractToken)
            .doOnSuccess { token -> storeToken(successAuthAction, token) }

        // subscribeBy takes onError first, then onSuccess. A failure in either the token request
        // or the user load goes to the first handler. onComplete runs in both handlers, so callers
        // get their callback whichever way the Single ends.
        authenticated.toUnitCompletable().subscribeBy(
            {
                logger.error("Error while authenticating user with $successAuthAction", it)
                onComplete()
            },
            {
                logger.debug("User has been authenticated successfully with $successAuthAction")
                onComplete()
            })
    }

    private fun extractToken(data: NetworkData<NetworkToken>) = data.data.authToken

    private fun storeToken(successAuthAction: AuthAction, token: String) {
        logger.debug("Storing authentication token")
        keyStore.setToken(token)
        store.dispatch(successAuthAction)
    }

    /**
     * Chains the user load after the token step, so completion waits until the database emits a
     * user.
     */
    private fun Single<*>.toUnitCompletable() =
        this.flatMap {
            loadUserThen()
        }

    // Waits for the first user from the database
    private fun loadUserThen(): SingleSource<Unit> =
        userDao.observeUser()
            .firstOrError()
            .map { toUnit(it) } // only completion matters, not the user

    private fun toUnit(user: User?) {}

    /**
     * Code of the currently selected language, taken once it is available.
     */
    private fun observeAuthToken() =
        store.observeState { it.languageState.appLanguage }
            .filterSome()
            .map { selectToken(it) }
            .firstOrError()

    /**
     * Despite the name of its caller, the result is the language code, which the sign-up requests
     * send as their language.
     */
    private fun selectToken(language: Language) = language.code

    /**
     * Retrieves auth token by logging in and saves it into [keyStore].
     */
    fun logIn(email: String, password: String, onComplete: () -> Unit) {
        logger.debug("Logging in...")

        val loginResponse = restClient.login(NetworkAuth(NetworkLoginParams(email, password)))

        handleAuthResult(loginResponse, AuthAction.DidLoginSuccessfully, onComplete)
    }

    @SuppressLint("CheckResult")
    fun resetPassword(email: String, onComplete: () -> Unit) {
        // This request is not retried and does not touch the token. onComplete runs on both
        // outcomes, and the response is logged on success.
        val request = restClient.requestPasswordReset(NetworkPasswordResetData(email))
            .observeOnIo()

        request.subscribeBy(
            {
                logger.error("Error while resetting password", it)
                onComplete()
            },
            {
                logger.debug("Password has been reset successfully: $it")
                onComplete()
            }
        )
    }

    @SuppressLint("CheckResult")
    fun signUpWithFacebook(fbToken: String, onComplete: () -> Unit) {
        // The Facebook sign-up request is not sent until a language code is available; only a
        // success handler is given here.
        observeAuthToken()
            .subscribeBy {
                continueFacebookSignup(fbToken, onComplete, it)
            }
    }

    @SuppressLint("CheckResult")
    fun signUpWithEmail(email: String, password: String, name: String?, onComplete: () -> Unit) {
        observeAuthToken()
            .subscribeBy {
                continueEmailSignup(email, password, name, onComplete, it)
            }
    }

    private fun continueEmailSignup(
        email: String,
        password: String,
        name: String?,
        onComplete: () -> Unit,
        language: String
    ) {
        val params = NetworkCredentialsSignupParams(email, password, name, language)
        val signupResponse = restClient.signupWithCredentials(NetworkSignup(params))

        handleAuthResult(signupResponse, AuthAction.DidSignupSuccessfully(SignupMethod.EMAIL), onComplete)
    }

    private fun continueFacebookSignup(fbToken: String, onComplete: () -> Unit, language: String) {
        val params = NetworkFacebookSignupParams(fbToken, language)

        val signupResponse = restClient.signupWithFacebook(NetworkSignup(params))

        handleAuthResult(signupResponse, AuthAction.DidSignupSuccessfully(SignupMethod.FB), onComplete)
    }
}
