/*
 * Download queue kept as a Set of intents, so equal id-and-priority pairs appear once.
 */
package app.state

data class MediaDownloadQueueState(
    val downloadIntents: Holder<Set<MediaDownloadIntent>> = Holder(setOf())
)
