package app.action

sealed class DeviceAction : Action() {
    data class SetPushToken(val value: String?) : DeviceAction()
    data class SetAdid(val value: String?) : DeviceAction()
    /**
     * Sets the adid only while none is set.
     */
    data class SetDefaultAdid(val value: String) : DeviceAction()
}
