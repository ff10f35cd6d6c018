/*
 * Pairs each realtime event with its dotted string name and lets callers turn a received name back
 * into its constant.
 */
package app.config

/**
 * RealtimeEvent maps each event to its string name.
 */
enum class RealtimeEvent(val eventName: String) {
    UserAddedToSegment("event.segment.user.added"),
    UserRemovedFromSegment("event.segment.user.removed"),

    UserUpdated("event.user.updated"),
    PaymentAdded("event.payment.added"),
    PaymentExpired("event.payment.expired"),

    CoachUpdated("event.coach.updated"),
    PackageUpdated("event.package.updated"),
    FaqUpdated("event.faq.updated"),
    TopicUpdated("event.topic.updated"),
    CourseUpdated("event.course.updated"),
    TagUpdated("event.tag.updated"),
    ContentTagUpdated("event.content_tag.updated"),
    AliasUpdated("event.alias.updated"),

    MeditationUpdated("event.meditation.updated")
    ;

    companion object {
        /**
         * Scans the constants in declaration order and returns the first whose eventName equals
         * the value exactly; a name no constant carries gives null, e.g. "event.faq.updated" gives
         * FaqUpdated.
         */
        fun fromEventName(value: String): RealtimeEvent? =
            values().firstOrNull { it.eventName == value }
    }
}
