/*
 * Turns each UserEvent into an Adjust event token and a parameter map, then sends it through
 * AdjustTracker. It also drives the tracker's pause and resume from app state and passes a stored
 * adid to the store. track builds the event with toAdjustEvent, whose when picks the token and one
 * of the per-type parameter builders. addAudienceParams then appends A/B campaign and segment
 * lists from the EnvironmentData, and trackAdjustEvent sends and logs the result. Construction has
 * side effects: it initializes the wrapper, subscribes to the store's lifecycle state and
 * schedules a delayed adid dispatch.
 */
package analytics.tracking

import android.annotation.SuppressLint
import app.action.DeviceAction
import app.extensions.joinOrNull
import app.logging.logger
import app.state.PauseState
import app.state.SignupMethod
import app.store.Store
import app.tracking.AdjustTracker
import app.tracking.AnalyticsParameter
import app.tracking.AnalyticsParameter.*
import app.tracking.EnvironmentData
import app.tracking.MeditationData
import app.tracking.PurchaseOptionData
import app.tracking.TrackingPreferences
import app.tracking.UserEvent
import app.filterSome
import io.reactivex.Completable
import java.util.concurrent.TimeUnit

class AdjustEventTracker(
    private val adjustWrapper: AdjustTracker,
    private val trackingSharedPreferences: TrackingPreferences,
    private val store: Store,
) : EventTracker {
    private val logger = logger()

    /**
     * The wrapper is initialized before the lifecycle subscription is made, because that
     * subscription may call resume or pause on it as soon as the store emits a state.
     */
    init {
        adjustWrapper.initialize()
        observeSessionState()
        scheduleInstallReferrer()
    }


    /**
     * Parameters are built and enriched on every call, and the map passed on may still hold null
     * values from builders that do not filter them.
     */
    override fun track(event: UserEvent, environmentData: EnvironmentData) {
        val trackingEvent = event.toAdjustEvent()
        trackAdjustEvent(trackingEvent.token, trackingEvent.parameters.addAudienceParams(environmentData))
    }

    private fun trackAdjustEvent(eventToken: String, parameters: Map<AnalyticsParameter, String?>) {
        adjustWrapper.trackEvent(eventToken, parameters)
        logger.debug("Event $eventToken, parameters: $parameters}")
    }

    /**
     * Works on a mutable copy, so the builder's map is left as it is. Lists are joined with
     * commas, e.g. campaigns ["a", "b"] give AB_CAMPAIGNS = "a,b". An empty list adds no key, and
     * a key already in the map would be replaced.
     */
    private fun Map<AnalyticsParameter, String?>.addAudienceParams(environmentData: EnvironmentData): Map<AnalyticsParameter, String?> {
        val enhancedMap = this.toMutableMap()
        val abCampaigns = environmentData.abCampaigns
        val segments = environmentData.segments
        if (abCampaigns.isNotEmpty()) {
            enhancedMap += AB_CAMPAIGNS to abCampaigns.joinToString(separator = ",")
        }
        if (!segments.isEmpty()) {
            enhancedMap += SEGMENTS to segments.joinToString(separator = ",")
        }
        return enhancedMap
    }

    /**
     * Each field that is null is dropped rather than sent, and courseIndex 3 becomes "3". The tag
     * lists go through joinOrNull, and a null result from it is dropped the same way.
     */
    private fun MeditationData.contentParams(): Map<AnalyticsParameter, String> = dropNullValues(
        mapOf(
            CONTENT_TYPE to contentType,
            CONTENT_NAME to meditationName,
            CONTENT_ID to meditationId,
            CONTENT_COURSE_NAME to courseName,
            CONTENT_COURSE_INDEX to courseIndex?.toString(),
            CONTENT_COURSE_ID to courseId,
            CONTENT_AUDIO_FILE_NAME to audioFileName,
            CONTENT_TAG_IDS to meditationTagIds.joinOrNull(),
            CONTENT_TAG_NAMES to meditationTagNames.joinOrNull()
        )
    )

    /**
     * This map is not filtered, so all three keys are always present, with price written via
     * toString.
     */
    private fun PurchaseOptionData.purchaseParams(): Map<AnalyticsParameter, String> = mapOf(
        PURCHASE_SKU to sku,
        PURCHASE_PRODUCT_PRICE_AMOUNT to price.toString(),
        PURCHASE_PRODUCT_PRICE_CURRENCY to currency
    )

    /**
     * Both keys are always present, and interactionIndex is sent as its decimal string.
     */
    private fun UserEvent.AppScreenView.routeParams(): Map<AnalyticsParameter, String?> =
        mapOf(
            APP_ROUTE to route.toPath(),
            ROUTE_INTERACTION_INDEX to interactionIndex.toString()
        )


    /**
     * Every coach field that is null is dropped, so the sent map holds only the fields set on this
     * interaction.
     */
    private fun UserEvent.CoachInteraction.coachParams(): Map<AnalyticsParameter, String?> = dropNullValues(
        mapOf(
            COACH_SECTION_ID to coachSectionId,
            COACH_PHRASE_ID to coachPhraseId,
            COACH_INTERACTION_ID to coachInteractionId,
            COACH_LANGUAGE to coachLanguage,
            COACH_PHRASE_TEXT to coachPhraseText,
            COACH_TARGET_SECTION to coachTargetSection,
            COACH_LABEL to coachLabel,
            COACH_INVOKED_ACTION to coachInvokedAction,
            COACH_INVOKED_ACTION_PARAMETER to coachInvokedActionParameter
        )
    )

    /**
     * The subtype decides the id and name keys: meditations use CONTENT_ID and CONTENT_NAME, and
     * courses use the course keys. The shared type and tag entries are added afterwards and pass
     * through dropNullValues, while the id and name entries are kept as they are.
     */
    private fun UserEvent.TaggedContent.contentItemParams(): Map<AnalyticsParameter, String?> = when (this) {
        is UserEvent.TaggedContent.TaggedPrimaryContent.Meditation,
        is UserEvent.TaggedContent.TaggedSecondaryContent.Meditation -> mapOf(
            CONTENT_ID to id,
            CONTENT_NAME to name
        )
        is UserEvent.TaggedContent.TaggedPrimaryContent.Course,
        is UserEvent.TaggedContent.TaggedSecondaryContent.Course -> mapOf(
            CONTENT_COURSE_ID to id,
            CONTENT_COURSE_NAME to name
        )
    } + dropNullValues(
        mapOf(
            CONTENT_TYPE to contentType,
            CONTENT_TAG_IDS to tagIds.joinOrNull(),
            CONTENT_TAG_NAMES to tagNames.joinOrNull()
        )
    )

    /**
     * As in contentItemParams, the subtype picks the id keys, and only meditations and courses
     * carry CONTENT_IS_FAVORITE. In the shared part, tags are joined with joinToString, so an
     * empty tag list yields an empty string that dropNullValues keeps and logs as an error.
     * topicItemIndex is always sent, and topicIndex only when it is set.
     */
    private fun UserEvent.ContentItem.topicParams(): Map<AnalyticsParameter, String?> = when (this) {
        is UserEvent.ContentItem.Meditation -> mapOf(
            CONTENT_ID to id,
            CONTENT_NAME to name,
            CONTENT_IS_FAVORITE to isFavorite.toString()
        )
        is UserEvent.ContentItem.Course -> mapOf(
            CONTENT_COURSE_ID to id,
            CONTENT_COURSE_NAME to name,
            CONTENT_IS_FAVORITE to isFavorite.toString()
        )
        is UserEvent.ContentItem.PartnerProgram -> mapOf(
            CONTENT_ID to id,
            CONTENT_NAME to name
        )
    } + dropNullValues(
        mapOf(
            CONTENT_TYPE to contentType,
            CONTENT_TOPIC_ID to topicId,
            CONTENT_TOPIC_NAME to topicName,
            CONTENT_TOPIC_INDEX to topicIndex?.toString(),
            CONTENT_TOPIC_ITEM_INDEX to topicItemIndex.toString(),
            CONTENT_TAG_IDS to tagIds.joinToString(","),
            CONTENT_TAG_NAMES to tagNames.joinToString(",")
        )
    )

    /**
     * Removed events also carry APP_ROUTE as a path, and both variants send the alias and tag ids
     * and names.
     */
    private fun UserEvent.TagAliasEvent.tagAliasParams(): Map<AnalyticsParameter, String> = when (this) {
        is UserEvent.TagAliasEvent.Set -> emptyMap()
        is UserEvent.TagAliasEvent.Removed -> mapOf(APP_ROUTE to route.toPath())
    } + mapOf(
        CONTENT_TAG_ALIAS_IDS to aliasId,
        CONTENT_TAG_ALIAS_NAMES to aliasName,
        CONTENT_TAG_IDS to tagId,
        CONTENT_TAG_NAMES to tagName
    )

    private fun UserEvent.MeditationCanceled.contentCompletedParams() = meditationData.contentParams()

    /**
     * Adds the running totals to the content parameters. The added keys do not overlap the content
     * keys, so no content entry is overwritten.
     */
    private fun UserEvent.MeditationCompleted.streakParams(): Map<AnalyticsParameter, String> {
        return meditationData.contentParams() + mapOf(
            CONTENT_STREAK to meditationStreak.toString(),
            CONTENT_MINUTES_TOTAL to meditationMinutesTotal.toString(),
            CONTENT_COUNT_TOTAL to meditationCountTotal.toString(),
        )
    }

    private fun UserEvent.MeditationStarted.contentViewedParams() = meditationData.contentParams()

    private fun UserEvent.PurchaseOptionSelected.purchaseEventParams() = purchaseOptionData.purchaseParams()

    private fun UserEvent.PurchaseOptionViewed.purchaseRestoreParams() = purchaseOptionData.purchaseParams()

    /**
     * The reminder time is sent as a count of seconds, e.g. 7 hours 30 minutes gives 7*3600 +
     * 30*60 = 27000, sent as "27000". With no hoursMinutes it is sent as "disabled".
     */
    private fun UserEvent.ReminderSet.reminderParams(): Map<AnalyticsParameter, String> = mapOf(
        NOTIFICATION_REMINDER_TIME to hoursMinutes?.let { (hours, minutes) -> hours * 3600 + minutes * 60 }.formatReminderTime()
    )

    /**
     * A frequency of 0 is reported as "disabled", the same as a missing reminder time, and any
     * other value, e.g. 3, is sent as "3".
     */
    private fun UserEvent.SevenMinderSet.notificationFrequencyParams(): Map<AnalyticsParameter, String> = mapOf(
        NOTIFICATION_SEVENMINDER_FREQUENCY to if (frequency == 0) null.formatReminderTime() else frequency.formatReminderTime()
    )

    private fun UserEvent.SignupSuccessful.signupParams(): Map<AnalyticsParameter, String> =
        mapOf(AUTHENTICATION_SIGNUP_METHOD to method.signupMethodName())

    /**
     * The when has no else branch, so each new UserEvent subtype needs its own branch here before
     * the code compiles. The two tag alias variants share one builder, as do the two tagged
     * content groups, but each variant gets its own token.
     */
    private fun UserEvent.toAdjustEvent(): AdjustTrackingEvent = when (this) {
        is UserEvent.PurchaseOptionViewed -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_PURCHASE_OPTION_VIEWED",
            parameters = purchaseRestoreParams()
        )
        is UserEvent.PurchaseOptionSelected -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_PURCHASE_OPTION_SELECTED",
            parameters = purchaseEventParams()
        )
        is UserEvent.MeditationStarted -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_MEDITATION_STARTED",
            parameters = contentViewedParams()
        )
        is UserEvent.MeditationCanceled -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_MEDITATION_CANCELED",
            parameters = contentCompletedParams()
        )
        is UserEvent.MeditationCompleted -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_MEDITATION_COMPLETED",
            parameters = streakParams()
        )
        is UserEvent.SevenMinderSet -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_SEVENMINDER_SET",
            parameters = notificationFrequencyParams()
        )
        is UserEvent.ReminderSet -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_REMINDER_SET",
            parameters = reminderParams()
        )
        is UserEvent.SignupSuccessful -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_SIGNUP_SUCCESSFUL",
            parameters = signupParams()
        )
        is UserEvent.EmptyEvent -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_EMPTY_EVENT",
            parameters = emptyMap()
        )
        is UserEvent.CoachInteraction -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_COACH_INTERACTION",
            parameters = coachParams()
        )
        is UserEvent.AppScreenView -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_APP_SCREEN_VIEW",
            parameters = routeParams()
        )
        is UserEvent.ContentItem -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_CONTENT_ITEM",
            parameters = topicParams()
        )
        is UserEvent.TagAliasEvent.Set -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_TAG_ALIAS_SET",
            parameters = tagAliasParams()
        )
        is UserEvent.TagAliasEvent.Removed -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_TAG_ALIAS_REMOVED",
            parameters = tagAliasParams()
        )
        is UserEvent.TaggedContent.TaggedPrimaryContent -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_TAGGED_PRIMARY_CONTENT",
            parameters = contentItemParams()
        )
        is UserEvent.TaggedContent.TaggedSecondaryContent -> AdjustTrackingEvent(
            token = "ADJUST_EVENT_TOKEN_TAGGED_SECONDARY_CONTENT",
            parameters = contentItemParams()
        )
    }

    // Keeps only entries with a value and logs the blank ones.
    private fun dropNullValues(map: Map<AnalyticsParameter, String?>): Map<AnalyticsParameter, String> {
        // LinkedHashMap keeps entries in the order the builder listed them.
        val result = LinkedHashMap<AnalyticsParameter, String>()
        for ((key, value) in map) {
            if (value != null) {
                result[key] = value
                // Blank values are kept and sent, and the error log only flags them.
                if (value.isBlank()) logger.error("$key has empty value")
            }
        }
        return result
    }

    @SuppressLint("CheckResult")
    private fun observeSessionState() {
        // distinctUntilChanged lets only changes of the pause state through, so repeated emissions
        // of the same state do not call resume or pause again.
        store
            .select { state -> state.appLifecycleState.current }
            .filterSome()
            .distinctUntilChanged()
            .subscribe { state -> handleSessionState(state) }
    }

    /**
     * Maps the app's pause state straight onto the wrapper's session calls.
     */
    private fun handleSessionState(state: PauseState) {
        when (state) {
            is PauseState.Resumed -> adjustWrapper.resume()
            is PauseState.Paused -> adjustWrapper.pause()
        }
    }

    // Hands the stored adid to the store after a short delay.
    @SuppressLint("CheckResult")
    private fun scheduleInstallReferrer() {
        // By default, delay moves the work onto RxJava's computation scheduler, so
        // sendInstallReferrer runs on a background thread about 1.6 seconds after construction.
        Completable.complete()
            .delay(1600, TimeUnit.MILLISECONDS)
            .subscribe { sendInstallReferrer() }
    }

    private fun sendInstallReferrer() {
        // When no adid is stored, nothing is dispatched and the call is not repeated.
        trackingSharedPreferences.adid?.let {
            store.dispatch(DeviceAction.SetDefaultAdid(it))
        }
    }

    /**
     * Null becomes "disabled", and any number becomes its decimal string.
     */
    fun Int?.formatReminderTime(): String = this?.let { it.toString() } ?: "disabled"

    /**
     * Gives the name sent as the signup method, and each new SignupMethod value needs a branch
     * here.
     */
    fun SignupMethod.signupMethodName(): String = when (this) {
        SignupMethod.FB -> "Facebook"
        SignupMethod.EMAIL -> "Email"
    }

    companion object

    /**
     * Parameter values may be null here, and they reach trackEvent after the audience entries are
     * added.
     */
    private data class AdjustTrackingEvent(val token: String, val parameters: Map<AnalyticsParameter, String?>)
}
