/*
 * Turns a stored partner program into a clickable library card. The card's click handler, built
 * here, dispatches a selection with the program id, URI, the topic id and the row index passed in
 * at click time.
 */
package library.index

import app.action.SelectionAction
import app.color.ColorFactory
import app.store.Store

import de.raldarel.android.db.entity.PartnerProgram

import library.LibraryItem

class PartnerProgramCardConverter(
    private val colorFactory: ColorFactory,
    private val store: Store
) {

    fun convert(
        partnerProgram: PartnerProgram,
        topicId: String,
    ): LibraryItem.Topic2.TopicItem.PartnerProgramCard {
        // Captures partnerProgram and topicId; the card keeps a reference to this function and
        // calls it with the row index, which dispatches directly.
        fun createOnCardClickedListener(rowIndex: Int) {
            store.dispatch(
                SelectionAction.SelectPartnerProgram(
                    id = partnerProgram.id,
                    topicId = topicId,
                    topicItemIndex = rowIndex,
                    uri = partnerProgram.uri
                )
            )
        }

        return LibraryItem.Topic2.TopicItem.PartnerProgramCard(
            id = partnerProgram.id,
            title = partnerProgram.title,
            logoUrl = partnerProgram.logoImage?.url,
            backgroundImageUrl = partnerProgram.backgroundImage?.url,
            backgroundColor = colorFactory.fromHex(partnerProgram.backgroundColor),
            accessibilityDescription = buildTitle(partnerProgram),
            onCardClicked = ::createOnCardClickedListener
        )
    }

    /**
     * Adds the partner name only when a logo image exists, then uses title or falls back to
     * programName; with a logo, partnerName "N", null title and programName "M", this gives "N M".
     */
    private fun buildTitle(partnerProgram: PartnerProgram): String {
        return buildString {
            if (partnerProgram.logoImage != null) {
                append(partnerProgram.partnerName, " ")
            }
            if (partnerProgram.title == null) {
                append(partnerProgram.programName)
            } else {
                append(partnerProgram.title)
            }
        }
    }
}
