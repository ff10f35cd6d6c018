/*
 * Two Robolectric checks of the app's reporting paths. TrackingTest starts the app, creates Adjust
 * again with an INFO log level so its events show up in Robolectric's log, dispatches a navigation
 * action and polls that log. SentryReportTest catches Sentry events in a beforeSend hook and
 * checks which ErrorLogger calls produce events and what they carry.
 */
package app.tracking

import app.logging.ErrorLogger
import app.store.AppStore
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import de.raldarel.android.redux.action.MainNavAction
import io.sentry.Sentry
import io.sentry.SentryEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import testing.freshDatabase
import testing.startApp
import testing.waitFor
import java.net.UnknownHostException

/** An app event goes through the container's TrackingManager to the Adjust stand-in. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    /**
     * Clears the database after each test.
     */
    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun aScreenViewReachesAdjust() {
        val app = RuntimeEnvironment.getApplication()
        startApp()
        // The app keeps the stand-in quiet; a talking config lets the test read what reaches it.
        Adjust.onCreate(AdjustConfig(app, "test", "sandbox").apply { setLogLevel(LogLevel.INFO) })

        AppStore.dispatch(MainNavAction.ShowProfile)
        // Polls the Adjust log tag until a line starting with "event " appears after the dispatch.
        waitFor("an event reaching Adjust") { ShadowLog.getLogsForTag("Adjust").any { it.msg.startsWith("event ") } }
    }
}

/** ErrorLogger's failures reach Sentry; network noise does not. */
@RunWith(RobolectricTestRunner::class)
class SentryReportTest {
    @Test
    fun wtfAndRealErrorsReachSentryButNetworkNoiseDoesNot() {
        val sent = mutableListOf<SentryEvent>()
        Sentry.init { options ->
            options.dsn = "http://key@127.0.0.1:9/1"
            // Returning null after recording each event keeps it from being sent.
            options.setBeforeSend { event, _ -> sent += event; null }
        }
        val logger = ErrorLogger("Probe")

        logger.wtf("terrible")
        logger.error("offline", UnknownHostException("no host"))
        logger.warn("broken", IllegalStateException("bad state"))
        Sentry.close()

        // wtf and the warning with a state error each give an event; the error carrying
        // UnknownHostException gives none.
        assertEquals(2, sent.size)
        // The logger's tag prefixes the message.
        assertEquals("Probe: terrible", sent[0].message?.formatted)
        // The warning's event wraps the passed exception as its cause.
        assertTrue(sent[1].throwable?.cause is IllegalStateException)
    }
}
