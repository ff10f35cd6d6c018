/*
 * Writes each tracked event and its environment data as one debug line prefixed with
 * "TrackingEvent:", and sends nothing anywhere else.
 */
package analytics.tracking

import app.logging.ErrorLogger
import app.tracking.EnvironmentData
import app.tracking.UserEvent

class LoggingEventTracker(
    private val logger: ErrorLogger = ErrorLogger(LoggingEventTracker::class.java)
) : EventTracker {
    private val prefix = "TrackingEvent:"

    override fun track(event: UserEvent, environmentData: EnvironmentData) {
        logger.debug("$prefix $event, $environmentData")
    }
}
