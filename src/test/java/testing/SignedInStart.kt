package testing

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.AppPreferences
import app.db.AppDatabaseProvider
import app.navigation.Route
import app.store.AppStore
import de.raldarel.android.MainActivity
import de.raldarel.android.db.entity.User
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Runs a database call off the main thread, as Room demands. */
fun <T : Any> onIo(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

fun appDb() = AppDatabaseProvider.getDatabase(RuntimeEnvironment.getApplication())

/**
 * Starts MainActivity on the deep link for a user who signed up on the backend stand-in (the stored
 * user row and token, as a signup leaves them), and reports the network as the system does.
 */
fun startSignedIn(path: String, email: String, name: String): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    AppStore.dispatch(MainNavAction.ShowCoach(Route.Coach.DrataRo.DefaultDrataRo))
    useBackendStandIn()
    bindPlaybackService()
    onIo {
        appDb().userStore().insertUser(User(0, "u1", email, name, "en", false, "08:30", 2, null, 0, null, false))
        AppPreferences(app).setToken(signUpOnStandIn(email, name))
    }
    val intent = Intent(app, MainActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.parse("app:$path"))
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also {
        @Suppress("DEPRECATION")
        it.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}

/** Runs the main looper until the check holds (syncs run on background threads), at most 20 s. */
fun waitFor(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 20000
    while (!check() && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(50)
    }
    assertTrue(check())
}

fun shownViews(view: View): List<View> =
    if (view.visibility != View.VISIBLE) emptyList()
    else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shownViews(g.getChildAt(it)) } } ?: emptyList())

fun shownTexts(activity: MainActivity) = shownViews(activity.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }

/** Taps the text where a user would: the nearest view that listens for clicks. */
fun tap(activity: MainActivity, text: String) {
    var view: View = shownViews(activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}
