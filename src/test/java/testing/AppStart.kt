package testing

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.coach.action.CoachActionHandler
import app.coach.action.CoachInvokedAction
import app.navigation.Route
import app.store.AppStore
import de.raldarel.android.MainActivity
import de.raldarel.android.redux.action.MainNavAction
import de.raldarel.android.db.entity.CoachInteraction.InvokedAction
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.BackendStandIn
import java.io.File
import java.util.concurrent.TimeUnit

/** A backend stand-in of the test's own, so a test can look at the accounts it keeps. */
val backend: BackendStandIn = BackendStandIn.fromFile(File("stubs/server/backend.json")).also {
    System.setProperty("backend.url", "http://127.0.0.1:${it.start(0).address.port}/")
}

/** Starts MainActivity at the default coach page (or [path]) and reports the network, as the system does. */
fun startApp(path: String? = null): MainActivity {
    backend
    AppStore.dispatch(MainNavAction.ShowCoach(Route.Coach.DrataRo.DefaultDrataRo))
    bindPlaybackService()
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
    path?.let { intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse("app:$it")) }
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    @Suppress("DEPRECATION")
    activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    ShadowLooper.idleMainLooper()
    return activity
}

/** Idles the main looper until [condition] holds, failing after [seconds]. */
fun waitFor(what: String, seconds: Int = 8, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition()) {
        assertTrue("Timed out waiting for $what", System.currentTimeMillis() < end)
        // Frames (layout of the lists) are posted for a later time: let the looper's clock move.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(30)
    }
}

fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun MainActivity.shows(text: String) = text in texts(window.decorView)

fun findText(view: View, text: String): View? = when {
    view.visibility != View.VISIBLE -> null
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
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

/** A field of the stand-in's account with [email], read the way the stand-in keeps it. */
fun accountField(email: String, name: String): Any? = synchronized(backend) {
    val accounts = BackendStandIn::class.java.getDeclaredField("accounts").apply { isAccessible = true }
    val account = (accounts.get(backend) as Map<*, *>).values.firstOrNull {
        val user = it!!.javaClass.getDeclaredField("user").apply { isAccessible = true }.get(it)
        user.toString().contains("\"$email\"")
    } ?: return null
    account.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(account)
}
