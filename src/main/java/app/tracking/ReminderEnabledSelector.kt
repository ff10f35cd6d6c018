/*
 * Derives a holder that is true only when the notifications permission status is present and
 * equals Authorized. An absent status gives false.
 */
package app.tracking

import app.state.AppState
import app.state.Holder
import app.state.PermissionStatus

internal object ReminderEnabledSelector : (AppState) -> Holder<Boolean> {
    override fun invoke(it: AppState): Holder<Boolean> = Holder(it.notificationState.notificationsPermissionStatus.value.getOrNull() == PermissionStatus.Authorized)
}
