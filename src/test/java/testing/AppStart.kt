package testing

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.AppPreferences
import app.coach.action.CoachActionHandler
import app.coach.action.CoachInvokedAction
import app.db.AppDatabaseProvider
import app.navigation.Route
import app.store.AppStore
import de.raldarel.android.MainActivity
import de.raldarel.android.db.AppDB
import de.raldarel.android.db.entity.CoachInteraction.InvokedAction
import de.raldarel.android.db.entity.User
import de.raldarel.android.redux.action.ConnectionAction
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import reachability.Reachability
import java.util.concurrent.TimeUnit

/**
 * Starts MainActivity at the store's default page (or on the deep link [path]) with the backend stand-in and the
 * playback service bound, and reports the network as the system does, so the syncs run. The store outlives an
 * activity: each start begins offline on the default page, as a fresh process does.
 */
fun startApp(path: String? = null): MainActivity {
    AppStore.dispatch(ConnectionAction.UpdateReachability(Reachability.Unreachable))
    AppStore.dispatch(MainNavAction.ShowCoach(Route.Coach.DrataRo.DefaultDrataRo))
    useBackendStandIn()
    bindPlaybackService()
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
    path?.let { intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse("app:$it")) }
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    @Suppress("DEPRECATION")
    activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    ShadowLooper.idleMainLooper()
    return activity
}

/** startApp for a user who signed up on the backend stand-in: the stored user row and token, as a signup leaves them. */
fun startSignedIn(path: String, email: String, name: String): MainActivity {
    useBackendStandIn()
    db {
        userStore().insertUser(User(0, "u1", email, name, "en", false, "08:30", 2, null, 0, null, false))
        AppPreferences(RuntimeEnvironment.getApplication()).setToken(signUpOnStandIn(email, name))
    }
    return startApp(path)
}

/** Runs a call off the main thread, as Room demands. */
fun <T> onIo(block: () -> T): T = Single.fromCallable { listOf(block()) }.subscribeOn(Schedulers.io()).blockingGet()[0]

fun appDb(): AppDB = AppDatabaseProvider.getDatabase(RuntimeEnvironment.getApplication())

/** A query on the app's database, off the main thread. */
fun <T> db(query: AppDB.() -> T): T = onIo { appDb().query() }

/**
 * Waits for the first payments validation's rows. A logout comes after it, as a user's would: Room 2.6.1's
 * SharedSQLiteStatement deadlocks when the logout cleanup's first clearPayments meets the validator's replace
 * transaction.
 */
fun awaitFirstValidation() = waitFor("the first validation stored") { db { meditationSingleDao().isUnlocked("med-breath") } }

/** Idles the main looper until [condition] holds (syncs run on background threads), failing after [seconds]. */
fun waitFor(what: String = "the condition", seconds: Int = 20, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition()) {
        assertTrue("Timed out waiting for $what", System.currentTimeMillis() < end)
        // Frames (layout of the lists) are posted for a later time: let the looper's clock move.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(30)
    }
    ShadowLooper.idleMainLooper()
}

fun texts(view: View): List<String> = shownViews(view).filterIsInstance<TextView>().map { it.text.toString() }

fun shownTexts(activity: Activity) = texts(activity.window.decorView)

fun Activity.shows(vararg text: String) = shownTexts(this).containsAll(text.toList())

fun shownViews(view: View): List<View> =
    if (view.visibility != View.VISIBLE) emptyList()
    else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shownViews(g.getChildAt(it)) } } ?: emptyList())

fun findText(view: View, text: String): View? = shownViews(view).firstOrNull { it is TextView && it.text.toString() == text }

/** Taps the text where a user would: the nearest view that listens for clicks. */
fun tap(activity: Activity, text: String) {
    var view: View = findText(activity.window.decorView, text)!!
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}

/** Once the coach asks [prompt], types [text] into its input and sends it with the keyboard's done action. */
fun Activity.type(prompt: String, text: String) {
    waitFor("the coach to ask $prompt") { shows(prompt) && shownViews(window.decorView).any { it is EditText } }
    shownViews(window.decorView).filterIsInstance<EditText>().single().apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
}

/** The coach's action handler as the app's container built it. */
fun MainActivity.coachActions(): CoachActionHandler {
    val field = serviceFactory.javaClass.getDeclaredField("coachActionHandler\$delegate").apply { isAccessible = true }
    return (field.get(serviceFactory) as Lazy<*>).value as CoachActionHandler
}

/** Runs an answer's action as the coach does and waits until it reports completion. */
fun MainActivity.answer(action: InvokedAction, input: Any?) {
    var done = false
    coachActions().handle(CoachInvokedAction(action, input)).subscribe { done = true }
    waitFor("$action to complete") { done }
}

/** Signs up through the coach's answers: name, email, then password. */
fun MainActivity.signUp(email: String, password: String) {
    answer(InvokedAction.SET_REGISTER_NAME, "Ana")
    answer(InvokedAction.SET_LOGIN_OR_REGISTER_EMAIL, email)
    answer(InvokedAction.SET_PASSWORD_AND_REGISTER, password)
}
