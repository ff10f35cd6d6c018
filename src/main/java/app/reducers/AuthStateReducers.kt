/*
 * Reduces device actions, plus AuthAction.Clear, into the device state that holds the push token
 * and the ADID; values are stored as Options in new Holders.
 */
package app.reducers

import de.raldarel.android.redux.action.AuthAction
import app.action.DeviceAction
import app.state.Holder
import app.None
import app.toOption

val authStateReducer: DeviceReducer = { state, action ->
    when (action) {
        is DeviceAction.SetPushToken -> {
            state.copy(
                pushToken = Holder(action.value.toOption())
            )
        }
        is DeviceAction.SetAdid -> {
            state.copy(
                adid = Holder(action.value.toOption())
            )
        }
        is DeviceAction.SetDefaultAdid -> {
            // Set ADID only if it hasn't been set before
            val adid: String = state.adid.value.getOrNull() ?: action.value
            // If adid already holds "a", SetDefaultAdid("b") keeps "a"; "b" is used only while
            // adid is empty, so an ADID set through SetAdid is not replaced by a default.
            state.copy(
                adid = Holder(adid.toOption())
            )
        }
        is AuthAction.Clear -> {
            // Clear empties the push token but keeps the ADID.
            state.copy(pushToken = Holder(None))
        }
        else -> {
            state
        }
    }
}
