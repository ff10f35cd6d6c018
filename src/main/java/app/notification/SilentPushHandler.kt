/*
 * Turns a realtime silent-push event into the list of push types it affects, makes sure services
 * for those types exist, and dispatches a fetch for them to the store. handleSilentPush runs these
 * steps in that order, so the services are requested before the fetch action reaches the store.
 */
package app.notification

import app.None
import app.action.SyncAction
import app.config.RealtimeEvent
import app.logging.logger
import app.services.PushServices
import app.state.PushType
import app.store.Store

class SilentPushHandler(
    private val onDemandServiceFactory: PushServices,
    private val store: Store
) {
    private val logger = logger()

    /**
     * A segment membership change touches seven content types at once, and every other event maps
     * to exactly one type. The when has no else branch, so a new RealtimeEvent value needs a
     * mapping here before it compiles.
     */
    private fun servicesForEvent(event: RealtimeEvent): List<PushType> =
        when (event) {
            RealtimeEvent.UserAddedToSegment,
            RealtimeEvent.UserRemovedFromSegment -> listOf(
                PushType.Segment,
                PushType.Topic,
                PushType.Course,
                PushType.Tag,
                PushType.ContentTag,
                PushType.Alias,
                PushType.Meditation,
            )
            RealtimeEvent.UserUpdated -> listOf(PushType.User)
            RealtimeEvent.PaymentAdded,
            RealtimeEvent.PaymentExpired -> listOf(PushType.Payment)
            RealtimeEvent.CoachUpdated -> listOf(PushType.Coach)
            RealtimeEvent.PackageUpdated -> listOf(PushType.Package)
            RealtimeEvent.FaqUpdated -> listOf(PushType.Faq)
            RealtimeEvent.TopicUpdated -> listOf(PushType.Topic)
            RealtimeEvent.CourseUpdated -> listOf(PushType.Course)
            RealtimeEvent.TagUpdated -> listOf(PushType.Tag)
            RealtimeEvent.ContentTagUpdated -> listOf(PushType.ContentTag)
            RealtimeEvent.AliasUpdated -> listOf(PushType.Alias)
            RealtimeEvent.MeditationUpdated -> listOf(PushType.Meditation)
        }

    private fun initServices(pushTypes: List<PushType>) {
        // Services are requested only while the current lifecycle state is None. In any other
        // state the existing services are used, and only a debug message is logged.
        if (store.state.appLifecycleState.current.value == None) {
            onDemandServiceFactory.servicesFor(pushTypes)
        } else {
            logger.debug("Using already initialized ServiceFactory")
        }
    }

    fun handleSilentPush(silentPushEvent: RealtimeEvent) {
        val forEvent = servicesForEvent(silentPushEvent)
        initServices(forEvent)

        store.dispatch(
            SyncAction.Fetch(forEvent)
        )
    }
}
