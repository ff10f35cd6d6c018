package app.tracking

import app.state.AppState
import app.state.Holder

internal object ReminderEnabledSelector : (AppState) -> Holder<Boolean> {
    override fun invoke(it: AppState): Holder<Boolean> = it.account().reminderEnabled()
}
