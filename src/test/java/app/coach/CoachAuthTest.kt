package app.coach

import app.AppPreferences
import de.raldarel.android.db.entity.CoachInteraction.InvokedAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.accountField
import testing.answer
import testing.freshDatabase
import testing.signUp
import testing.startApp
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class CoachAuthTest {

    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun signUpLoginAndPasswordResetThroughTheCoachReachTheBackendAndAWrongPasswordIsRefused() {
        val activity = startApp()
        val preferences = AppPreferences.getInstance(activity)

        activity.signUp("ben@example.com", "secret1")
        waitFor("the sign-up token") { preferences.getToken() != null }
        assertEquals("Ana", accountField("ben@example.com", "user").toString().let { Regex("\"name\":\"(.*?)\"").find(it)?.groupValues?.get(1) })

        preferences.setToken(null)
        activity.answer(InvokedAction.SET_PASSWORD_AND_LOGIN, "wrong")
        assertNull(preferences.getToken())

        activity.answer(InvokedAction.SET_PASSWORD_AND_LOGIN, "secret1")
        waitFor("the login token") { preferences.getToken() != null }

        activity.answer(InvokedAction.RESET_PASSWORD, null)
        assertEquals(1, (accountField("ben@example.com", "passwordResets") as List<*>).size)
    }
}
