/*
 * Notification permission status, starting as None rather than Authorized or Denied.
 */
package app.state

import app.Option
import app.None

data class NotificationState(
    val notificationsPermissionStatus: Holder<Option<PermissionStatus>> = Holder(None)
)
