/*
 * Wraps each dialog content item in a cell that knows which layout renders it, so a list adapter
 * can use the layout resource id as its view type. The sealed subclasses pick the layout from the
 * item's subtype or, for buttons, from the button role. createViewHolder then maps that same id
 * back to a view holder, so every layout that layoutId can return needs a matching branch there.
 */
package app.dialog

import android.view.View
import androidx.annotation.LayoutRes
import app.cell.ActionButtonViewHolder
import app.cell.AnimatedViewHolder
import app.cell.EditTextViewHolder
import app.cell.ImageViewHolder
import app.cell.MeditationCellHolder
import app.cell.NormalTextViewHolder
import app.cell.SpacerViewHolder
import app.cell.StepperViewHolder
import app.cell.TextItemViewHolder
import app.cell.TimeStepperViewHolder
import app.cell.TitleViewHolder
import app.coach.ContentItem
import app.images.ImageLoader
import de.raldarel.android.R
import de.raldarel.android.db.entity.CoachInteraction.ButtonRole

sealed class DialogCell {
    abstract val item: ContentItem

    /**
     * Doubles as the adapter view type: createViewHolder switches on this value, so two cells that
     * share a layout also share a holder class.
     */
    @get:LayoutRes
    abstract val layoutId: Int

    data class Phrase(private val phraseItem: ContentItem.RichText): DialogCell() {
        override val item = phraseItem

        /**
         * Each RichText subtype gets its own layout. The when is used as an expression with no
         * else, so a new subtype will not compile until it is mapped here.
         */
        override val layoutId = when (phraseItem) {
            is ContentItem.RichText.NormalText -> R.layout.cell_dialog_text_normal
            is ContentItem.RichText.BoldText -> R.layout.cell_dialog_text_bold
            is ContentItem.RichText.BulletPoint -> R.layout.cell_dialog_bullet_point
            is ContentItem.RichText.Image -> R.layout.cell_dialog_image
        }
    }

    data class Action(private val interactionItem: ContentItem.Interaction): DialogCell() {
        override val item = interactionItem

        override val layoutId = when (interactionItem) {
            is ContentItem.Interaction.Button -> when (interactionItem.buttonRole) {
                ButtonRole.PRIMARY,
                ButtonRole.INCENTIVE -> R.layout.cell_dialog_button_primary
                ButtonRole.SECONDARY -> R.layout.cell_dialog_button_secondary
                ButtonRole.TERTIARY,
                ButtonRole.DISMISS -> R.layout.cell_dialog_button_tertiary
            }
            is ContentItem.Interaction.TextInput -> R.layout.cell_dialog_text_input
            is ContentItem.Interaction.NumericInput -> R.layout.cell_dialog_numeric
            is ContentItem.Interaction.ClockInput -> R.layout.cell_dialog_clock
            is ContentItem.Interaction.Meditation -> R.layout.cell_dialog_meditation_card
        }
    }

    /**
     * Singleton with no content; its item is the EmptyItem placeholder and it always renders the
     * spacer layout.
     */
    object SpacerCell: DialogCell() {
        override val item: ContentItem.EmptyItem = ContentItem.EmptyItem

        @get: LayoutRes override val layoutId: Int = R.layout.cell_dialog_spacer
    }

    companion object {
        /**
         * Inverse of layoutId: given a view type that came from some cell's layoutId, builds the
         * holder for the inflated view. An unknown id throws IllegalStateException. The result is
         * cast to a holder of ContentItem so callers can bind any cell's item through one type.
         */
        fun createViewHolder(viewType: Int, view: View, imageLoader: ImageLoader): AnimatedViewHolder<ContentItem> = when (viewType) {
            R.layout.cell_dialog_spacer -> SpacerViewHolder(view)
            R.layout.cell_dialog_text_normal -> NormalTextViewHolder(view)
            R.layout.cell_dialog_text_bold -> TextItemViewHolder(view)
            R.layout.cell_dialog_text_input -> EditTextViewHolder(view)
            R.layout.cell_dialog_numeric -> StepperViewHolder(view)
            R.layout.cell_dialog_clock -> TimeStepperViewHolder(view)
            R.layout.cell_dialog_bullet_point -> TitleViewHolder(view)
            R.layout.cell_dialog_button_primary,
            R.layout.cell_dialog_button_secondary -> ActionButtonViewHolder(view)
            // Uses the same holder class as the primary and secondary buttons, with the extra flag
            // set, so tertiary buttons differ from them only in that one setting.
            R.layout.cell_dialog_button_tertiary -> ActionButtonViewHolder(view, true)
            // Only the holders that show pictures receive the imageLoader.
            R.layout.cell_dialog_meditation_card -> MeditationCellHolder(view, imageLoader)
            R.layout.cell_dialog_image -> ImageViewHolder(view, imageLoader)

            else -> throw IllegalStateException("Invalid view type $viewType.")
        } as AnimatedViewHolder<ContentItem>
    }
}
