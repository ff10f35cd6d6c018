/*
 * Immutable snapshot of one course or meditation as the library detail screen shows it. The
 * speaker count is a sealed type, so a `when` over it must handle all three cases: no speaker, one
 * speaker or several speakers.
 */
package app.library.detail

import app.content.ContentDescription

data class LibraryDetailData(
        val id: String,
        val type: ItemType,
        val title: String,
        val description: String,
        val isPurchased: Boolean,
        val isFavorite: Boolean,
        val speakerCardinality: SpeakerCardinality,
        val backgroundColor: Int?,
        val brandingLogoUrl: String?
) {
    sealed class SpeakerCardinality {
        object NoSpeaker : SpeakerCardinality()

        data class Single(val name: ContentDescription) : SpeakerCardinality()

        data class Multiple(val name: ContentDescription) : SpeakerCardinality()
    }

    enum class ItemType {
        Course,
        Meditation
    }
}
