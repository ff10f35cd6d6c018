package app.tracking

import app.navigation.Route
import app.state.SignupMethod
import app.util.HoursMinutes

/**
 * Events that are sent for user interactions in the app.
 */
sealed class UserEvent {

    /**
     * A [PurchaseOptionData] was displayed in the app.
     */
    data class PurchaseOptionViewed(val purchaseOptionData: PurchaseOptionData) : UserEvent()

    /**
     * A [PurchaseOptionData] was selected/clicked in the app.
     */
    data class PurchaseOptionSelected(val purchaseOptionData: PurchaseOptionData) : UserEvent()

    /**
     * A meditation player started playing a piece of [meditationData].
     */
    data class MeditationStarted(val meditationData: MeditationData) : UserEvent()

    /**
     * A meditation player canceled a piece of [meditationData].
     */
    data class MeditationCanceled(val meditationData: MeditationData) : UserEvent()

    /**
     * A meditation player has completed an exercise.
     * The state of the user's meditation streak and totals is also supplied.
     */
    data class MeditationCompleted(
        val meditationData: MeditationData,
        val meditationStreak: Int,
        val meditationMinutesTotal: Int,
        val meditationCountTotal: Int
    ) : UserEvent()

    /**
     * Interaction with the coach was performed.
     */
    data class CoachInteraction(
        val coachSectionId: String,
        val coachPhraseText: String?,
        val coachPhraseId: String,
        val coachInteractionId: String,
        val coachTargetSection: String?,
        val coachLabel: String?,
        val coachInvokedAction: String?,
        val coachInvokedActionParameter: String?,
        val coachLanguage: String
    ) : UserEvent()

    /**
     * User defined a new value for the 7-minder [frequency].
     */
    data class SevenMinderSet(val frequency: Int) : UserEvent()

    /**
     * User set a reminder to [hoursMinutes], which may be null.
     */
    data class ReminderSet(
        val hoursMinutes: HoursMinutes?
    ) : UserEvent()

    /**
     * User successfully signed up using the specified [SignupMethod].
     */
    data class SignupSuccessful(val method: SignupMethod) : UserEvent()

    /**
     * A screen at [route] was viewed, together with the index of the interaction.
     */
    data class AppScreenView(val route: Route, val interactionIndex: Int) : UserEvent()

    /**
     * An event without any data.
     */
    object EmptyEvent : UserEvent()

    /**
     * Event for a tagged piece of content of [contentType] with the given [id] and [name],
     * tagged with a set of [tagIds] (and their [tagNames]).
     */
    sealed class TaggedContent : UserEvent() {

        abstract val contentType: String
        abstract val id: String
        abstract val name: String
        /**
         * Nothing here ties tagIds to tagNames. Equal length, matching positions and no duplicates
         * hold only if whoever builds the event keeps them, and empty lists are accepted.
         */
        abstract val tagIds: List<String>
        abstract val tagNames: List<String>

        /**
         * Version of primary content.
         *
         * See [TaggedContent] for more details.
         */
        sealed class TaggedPrimaryContent : TaggedContent() {

            // The constructor order is id, name, contentType, unlike the abstract declarations
            // above, and positional arguments follow this constructor order.
            data class Meditation(
                override val id: String,
                override val name: String,
                override val contentType: String,
                override val tagIds: List<String>,
                override val tagNames: List<String>
            ) : TaggedPrimaryContent()

            // This has the same field set as Meditation. Only the class tells a course event from
            // a meditation event, so a when must match on the type rather than on contentType
            // alone.
            data class Course(
                override val id: String,
                override val name: String,
                override val contentType: String,
                override val tagIds: List<String>,
                override val tagNames: List<String>
            ) : TaggedPrimaryContent()
        }

        /**
         * Version of secondary content.
         *
         * See [TaggedContent] for more details.
         */
        sealed class TaggedSecondaryContent : TaggedContent() {

            /**
             * These have the same fields as TaggedPrimaryContent.Meditation but form a separate
             * class. Data-class equality also compares the class, so a primary and a secondary
             * event with identical values are never equal, and a when over TaggedContent must
             * handle both branches.
             */
            data class Meditation(
                override val id: String,
                override val name: String,
                override val contentType: String,
                override val tagIds: List<String>,
                override val tagNames: List<String>
            ) : TaggedSecondaryContent()

            data class Course(
                override val id: String,
                override val name: String,
                override val contentType: String,
                override val tagIds: List<String>,
                override val tagNames: List<String>
            ) : TaggedSecondaryContent()
        }

    }

    /**
     * Base class of the tag alias events.
     */
    sealed class TagAliasEvent : UserEvent() {

        /**
         * Only Removed adds a route, so the screen is known for removals but not for Set.
         */
        abstract val aliasId: String
        abstract val aliasName: String
        abstract val tagId: String
        abstract val tagName: String

        /**
         * An alias [aliasId]/[aliasName] was set for the tag [tagId]/[tagName].
         */
        data class Set(
            override val aliasId: String,
            override val aliasName: String,
            override val tagId: String,
            override val tagName: String
        ) : TagAliasEvent()

        /**
         * An alias [aliasId]/[aliasName] was removed from the tag [tagId]/[tagName] on the given [route].
         */
        data class Removed(
            override val aliasId: String,
            override val aliasName: String,
            override val tagId: String,
            override val tagName: String,
            val route: Route
        ) : TagAliasEvent()

    }

    /**
     * Event that is sent for a content item ([id] and [name] of the content) within a topic.
     * (This is just a common structure for all types of content.)
     */
    sealed class ContentItem : UserEvent() {

        /**
         * isFavorite is declared only on Meditation and Course, not on this base or
         * PartnerProgram, so reading it needs a cast or smart cast to one of those two.
         */
        abstract val id: String
        abstract val name: String
        abstract val contentType: String
        abstract val topicId: String
        abstract val topicName: String
        /**
         * This is nullable while topicItemIndex is not, so consumers must allow a missing topic
         * position even though an item position is always given.
         */
        abstract val topicIndex: Int?
        abstract val topicItemIndex: Int
        /**
         * As in TaggedContent, tagIds and tagNames are independent lists with no enforced length
         * match or uniqueness.
         */
        abstract val tagIds: List<String>
        abstract val tagNames: List<String>

        /**
         * See [ContentItem] for more details.
         */
        data class PartnerProgram(
            override val id: String,
            override val name: String,
            override val contentType: String,
            override val topicId: String,
            override val topicName: String,
            override val topicIndex: Int?,
            override val topicItemIndex: Int,
            override val tagIds: List<String>,
            override val tagNames: List<String>
        ) : ContentItem()

        /**
         * See [ContentItem] for more details.
         */
        data class Meditation(
            override val id: String,
            override val name: String,
            override val contentType: String,
            override val topicId: String,
            override val topicName: String,
            override val topicIndex: Int?,
            override val topicItemIndex: Int,
            override val tagIds: List<String>,
            override val tagNames: List<String>,
            val isFavorite: Boolean
        ) : ContentItem()

        /**
         * See [ContentItem] for more details.
         */
        data class Course(
            override val id: String,
            override val name: String,
            override val contentType: String,
            override val topicId: String,
            override val topicName: String,
            override val topicIndex: Int?,
            override val topicItemIndex: Int,
            override val tagIds: List<String>,
            override val tagNames: List<String>,
            val isFavorite: Boolean
        ) : ContentItem()

    }

}
