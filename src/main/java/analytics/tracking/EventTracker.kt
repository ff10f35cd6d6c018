/*
 * Contract for trackers that receive a UserEvent with its EnvironmentData.
 */
package analytics.tracking

import app.tracking.EnvironmentData
import app.tracking.UserEvent

interface EventTracker {
    fun track(event: UserEvent, environmentData: EnvironmentData)
}
