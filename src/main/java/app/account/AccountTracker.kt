package app.account

import android.content.Intent
import app.auth.FacebookLoginFlow
import app.navigation.Route
import app.store.Store
import app.tracking.AdjustTracker

/**
 * Takes the intents the main activity receives: the sign-in redirect goes to the Facebook login
 * flow, any other link to the tracker and, when its path names a route, to the store.
 */
class AccountTracker(
    private val adjustTracker: AdjustTracker,
    private val facebookLoginFlow: FacebookLoginFlow,
    private val store: Store
) {
    fun handleIntent(intent: Intent, onHandled: () -> Unit) {
        val uri = intent.data
        if (uri != null && intent.action == Intent.ACTION_VIEW) {
            if (uri.scheme == FACEBOOK_REDIRECT_SCHEME) {
                facebookLoginFlow.handleRedirect(uri)
            } else {
                adjustTracker.handleDeeplink(uri)
                uri.path?.let { Route.resolve(it) }?.let { store.dispatch(it) }
            }
        }
        onHandled()
    }

    companion object {
        const val FACEBOOK_REDIRECT_SCHEME = "fbYOUR_FACEBOOK_APP_ID"
    }
}
