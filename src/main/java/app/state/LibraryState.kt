/*
 * Records the selected library item, if any, and the set of active filter alias ids, which is
 * empty by default.
 */
package app.state

import app.None
import app.Option

data class LibraryState(
    val selectedItem: Holder<Option<LibraryItem>> = Holder(None),
    val activeFilterAliasIds: Holder<Set<String>> = Holder(emptySet())
) {
    /**
     * All three kinds carry identical fields, so only the subclass tells them apart.
     */
    sealed class LibraryItem {
        data class MeditationItem(
            val id: String,
            val topicId: String,
            val topicItemIndex: Int
        ): LibraryItem()
        data class CourseItem(val id: String, val topicId: String, val topicItemIndex: Int): LibraryItem()
        data class PartnerProgramItem(
            val id: String,
            val topicId: String,
            val topicItemIndex: Int
        ): LibraryItem()
    }
}
