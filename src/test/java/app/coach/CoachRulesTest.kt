/*
 * Checks three coach pieces: the filter matcher against stubbed app values, the placeholder
 * replacer with a stubbed lookup, and the login flow's handling of redirects. The matcher and
 * replacer are built from lambdas. The login test reads the state from the intent the flow
 * started, then feeds redirects back through handleRedirect and counts the completions.
 */
package app.coach

import android.app.Activity
import android.net.Uri
import app.AppPreferences
import app.IntentHelper
import app.TokenStore
import app.auth.AuthService
import app.auth.FacebookLoginFlow
import app.coach.filter.CoachFilterMatcher
import app.db.AppDatabaseProvider
import app.network.ApiServiceProvider
import app.placeholder.Placeholder
import app.placeholder.PlaceholderReplacer
import app.placeholder.PlaceholderValue
import app.store.AppStore
import de.raldarel.android.db.entity.CoachFilter
import de.raldarel.android.db.entity.CoachFilter.Operator
import de.raldarel.android.db.entity.CoachFilter.Parameter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.freshDatabase

@RunWith(RobolectricTestRunner::class)
class CoachRulesTest {

    @After
    fun dropDatabase() = freshDatabase()

    /**
     * The first lambda answers every parameter: 5 for the meditation count and true for any other.
     * The second gives the user's segments.
     */
    private val matcher = CoachFilterMatcher(
        { parameter, _, _ -> if (parameter == Parameter.GLOBAL_MEDITATION_COUNT) 5 else true },
        { listOf("everyone", "core_library") }
    )

    /**
     * Every field may be null, so incomplete filters can be built; the section ID is a fixed
     * value.
     */
    private fun filter(parameter: Parameter?, operator: Operator?, value: String?) =
        CoachFilter(operator = operator, parameter = parameter, value = value, sectionId = "sec")

    @Test
    fun sectionFiltersCompareTheAppsValueOnTheLeftAndRefuseIncompleteFilters() {
        // The app's count 5 against the section's 3: GT holds, LT fails, so that section is not chosen.
        assertTrue(matcher.matches(filter(Parameter.GLOBAL_MEDITATION_COUNT, Operator.GT, "3")))
        assertFalse(matcher.matches(filter(Parameter.GLOBAL_MEDITATION_COUNT, Operator.LT, "3")))
        // The stubbed true matches the value TRUE, so this comparison ignores case; NOT against
        // true then fails.
        assertTrue(matcher.matches(filter(Parameter.IS_AUTHENTICATED, Operator.EQ, "TRUE")))
        assertFalse(matcher.matches(filter(Parameter.IS_AUTHENTICATED, Operator.NOT, "true")))
        // Segments are a membership test.
        assertTrue(matcher.matches(filter(Parameter.IS_IN_SEGMENT, Operator.EQ, "core_library")))
        // NOT fails on a segment the user is in, and EQ fails on a segment the user lacks.
        assertFalse(matcher.matches(filter(Parameter.IS_IN_SEGMENT, Operator.NOT, "everyone")))
        assertFalse(matcher.matches(filter(Parameter.IS_IN_SEGMENT, Operator.EQ, "premium")))
        // A missing parameter, operator or value each makes the filter fail, whatever the stubs
        // return.
        assertFalse(matcher.matches(filter(null, Operator.EQ, "1")))
        assertFalse(matcher.matches(filter(Parameter.GLOBAL_MEDITATION_COUNT, null, "1")))
        assertFalse(matcher.matches(filter(Parameter.GLOBAL_MEDITATION_COUNT, Operator.EQ, null)))
    }

    @Test
    fun placeholdersAreReplacedAndUnknownOrFailingOnesRemoved() {
        // Only USER_NAME yields a value; every other placeholder yields an error.
        val replacer = PlaceholderReplacer {
            when (it) {
                Placeholder.USER_NAME -> PlaceholderValue.Value("Ana")
                else -> PlaceholderValue.Error("no course")
            }
        }
        // Trace: {{user_name}} matches USER_NAME regardless of case and becomes the name. {{NOPE}}
        // is unknown and {{CURRENT_COURSE_TITLE}} gives an error, so both vanish but leave their
        // surrounding spaces, hence the double space after the comma.
        assertEquals(
            "Hi Ana,  and . Bye Ana",
            replacer.replacePlaceholders("Hi {{user_name}}, {{NOPE}} and {{CURRENT_COURSE_TITLE}}. Bye {{USER_NAME}}")
        )
        // A name that itself reads like a placeholder is shown as it is, not expanded again.
        val named = PlaceholderReplacer { PlaceholderValue.Value("{{USER_NAME}}") }
        assertEquals("Hi {{USER_NAME}}.", named.replacePlaceholders("Hi {{user_name}}."))
    }

    @Test
    fun facebookRedirectWithAnotherStateOrWithoutTokenIsRefused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val preferences = AppPreferences.getInstance(activity)
        val authService = AuthService(
            TokenStore(preferences),
            ApiServiceProvider.getOrCreateApiService(preferences, AppStore),
            AppDatabaseProvider.getDatabase(activity).userStore(),
            AppStore
        )
        val flow = FacebookLoginFlow("app-id", "fbapp-id", authService, IntentHelper(activity))
        var completions = 0
        fun start(): String {
            flow.startLogin { completions++ }
            // Each login start launches an intent whose data URI carries a state query parameter;
            // it is returned so that a redirect can echo it.
            return shadowOf(activity).nextStartedActivity.data!!.getQueryParameter("state")!!
        }

        start()
        // This redirect has a token but a state other than the one just issued, and the callback
        // fires once.
        flow.handleRedirect(Uri.parse("fbapp-id://authorize#access_token=tok&state=other"))
        assertEquals(1, completions)

        val state = start()
        flow.handleRedirect(Uri.parse("fbapp-id://authorize#state=$state"))
        // Refused at once: an accepted redirect completes only when the sign-up has answered.
        assertEquals(2, completions)
        assertNull(preferences.getToken())
    }
}
