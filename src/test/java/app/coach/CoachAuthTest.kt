/*
 * Drives one account through the coach's entry answers: sign-up, logout, a refused login, a
 * password reset request and a correct login. Each step types or taps the shown texts, then polls
 * with waitFor until the screen, the stored token or the account data shows the expected result.
 * The database is reset after the test.
 */
package app.coach

import app.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.accountField
import testing.awaitFirstValidation
import testing.freshDatabase
import testing.shows
import testing.startApp
import testing.tap
import testing.type
import testing.waitFor

/** The coach's own answers, tapped and typed as a user does (a tall screen lays out the profile's rows). */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class CoachAuthTest {

    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun signUpLoginAndPasswordResetThroughTheCoachReachTheBackendAndAWrongPasswordIsRefused() {
        val activity = startApp()
        val preferences = AppPreferences.getInstance(activity)

        waitFor("the entry section's answers") { activity.shows("Sign up") }
        tap(activity, "Sign up")
        activity.type("What's your name?", "Ana")
        activity.type("And your e-mail address?", "ben@example.com")
        activity.type("Choose a password.", "secret1")
        waitFor("the signed-in branch") { activity.shows("You're signed in, Ana.") && preferences.getToken() != null }
        // Reads the account's user field as text and pulls out the first name value with a regex,
        // so the typed name must have reached the stored account.
        assertEquals("Ana", accountField("ben@example.com", "user").toString().let { Regex("\"name\":\"(.*?)\"").find(it)?.groupValues?.get(1) })

        awaitFirstValidation()
        tap(activity, "Profile")
        waitFor("the profile") { activity.shows("Log out") }
        tap(activity, "Log out")
        waitFor("the logout section") { activity.shows("You're logged out. See you soon.", "Log in") }

        tap(activity, "Log in")
        activity.type("Your e-mail address?", "ben@example.com")
        activity.type("Your password?", "wrong")
        waitFor("the refusal") { activity.shows("That didn't work. Please check your e-mail address and password.") }
        // The refused login must leave the stored token empty.
        assertNull(preferences.getToken())

        tap(activity, "Forgot password?")
        activity.type("Which e-mail address shall I send the reset link to?", "ben@example.com")
        // Exactly one reset entry on the account shows that the request arrived once.
        waitFor("the reset request") { (accountField("ben@example.com", "passwordResets") as List<*>).size == 1 }

        waitFor("the entry section again") { activity.shows("Log in") }
        tap(activity, "Log in")
        activity.type("Your e-mail address?", "ben@example.com")
        activity.type("Your password?", "secret1")
        // The original password still signs in after the reset request.
        waitFor("the login") { activity.shows("You're signed in, Ana.") && preferences.getToken() != null }
    }
}
