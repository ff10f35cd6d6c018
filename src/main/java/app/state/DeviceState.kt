package app.state

import app.None
import app.Option

/**
 * Push token and advertising id of the device.
 */
data class DeviceState(
    val pushToken: Holder<Option<String>> = Holder(None),
    val adid: Holder<Option<String>> = Holder(None)
)
