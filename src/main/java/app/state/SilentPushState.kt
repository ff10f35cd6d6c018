/*
 * Keeps received push types in insertion order without duplicates, starting empty.
 */
package app.state

data class SilentPushState(
    val receivedPushes: Holder<LinkedHashSet<PushType>> = Holder(LinkedHashSet())
)
