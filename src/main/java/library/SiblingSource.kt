package library

import app.logging.logger
import content.Favorite2
import features.Feature
import features.FeatureFlags

/**
 * Contract indicating, that a given object may provide a lookup
 * for content-like items which share some attributes
 * with the current item
 *
 * Used to determine the best semantically fitting content item in a hierachy.
 */
internal interface SiblingSource {

    /**
     * Maps every item to its chosen sibling, so the result keeps the input's size and order. Items
     * sharing a group may all map to the same sibling.
     */
    fun <T> List<T>.findSiblings(
        userLocale: String?,
        getContentGroupId: (T) -> String?,
        getSpeakerName: (T) -> String?
    ): List<T> {
        return map { meditation ->
            findSibling(meditation, this, userLocale, getContentGroupId, getSpeakerName)
        }.toList()
    }


    private fun <T> findSibling(
        current: T,
        items: List<T>,
        userLocale: String?,
        getContentGroupId: (T) -> String?,
        getSpeakerName: (T) -> String?
    ): T {


        /* If the alternative speakers feature
         * is disabled, the function has no effect.
         *
         * Return item as it is for the normal case
         */
        if (!FeatureFlags.isFeatureEnabled(Feature.AlternativeSpeakers)) {
            return current
        }

        val logger = logger()
        // Items without a content group id are returned unchanged and never logged.
        val itemContentGroupId = getContentGroupId(current) ?: return current

        val sameGroupIds = items
            .filter { getContentGroupId(it) == itemContentGroupId }

        val isLonely = sameGroupIds.size == 1 && sameGroupIds[0] == current


        /* If we're alone in our content group, we obviously can't find a
         * richer alternative, so just return the original item */
        if (sameGroupIds.isEmpty() || isLonely) {

            /* However, this should never happen, where we miss
             * a corresponding item from the index, so we
             * output a log message in the case that
             * we couldn't find a sibling.
             *
             * Note that this is not true for library indexes which return the
             * user's favorites. Favorite items might only be available
             * in the currently active speaker version, so further-on
             * we can't determine an osciliating set of alternatives.
             */
            if (current !is Favorite2<*>) {
                logger.wtf("Can't find sibling for $current in $items")
            }

            return current
        }

        // Without a locale no speaker match is attempted, so the sorted fallback below decides.
        val speakersAndLocale = if (userLocale == null) {
            emptyList()
        } else {
            sameGroupIds
                .filter { getSpeakerName(it) == userLocale }
        }

        // Otherwise the group member with the lowest speaker name wins. sortedBy puts null first,
        // so for names null and "a" the null one is picked.
        return when {
            speakersAndLocale.isNotEmpty() -> {

                if (speakersAndLocale.size > 1) {
                    logger.wtf("Multiple items with same speaker: $speakersAndLocale")
                }

                // With several matches, the first in list order is used after logging.
                speakersAndLocale.first()
            }

            else -> sameGroupIds
                .sortedBy(getSpeakerName)
                .first()
        }
    }

}
