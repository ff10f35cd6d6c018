/*
 * Numeric stepper cell: the current number lives only in the text view. The minus and plus buttons
 * rewrite that text, and the action button parses it to report the number to the item.
 */
package app.cell

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.coach.ContentItem
import app.resources.ViewIds
import com.google.android.material.button.MaterialButton

class StepperViewHolder(view: View) : AnimatedViewHolder<ContentItem.Interaction.NumericInput>(view) {

    private val maxValue = 5

    private fun updateValue(increment: Int) {
        val newValue = readValue() + increment
        // Steps that leave the range 0 to 5 are dropped: at 5, plus gives 6 and the text stays 5;
        // at 0, minus is ignored.
        if (newValue !in 0..maxValue) return
        containerView.findViewById<TextView>(ViewIds.stepperTextView).text = "$newValue"
    }

    private fun readValue() =
        containerView.findViewById<TextView>(ViewIds.stepperTextView).text.toString().toInt()

    private fun onMinusClicked(view: View) {
        updateValue(-1)
    }

    private fun onPlusClicked(view: View) {
        updateValue(1)
    }

    private fun onActionClicked(item: ContentItem.Interaction.NumericInput, view: View) {
        item.run { onNumberChosen(interactionId, readValue()) }
    }

    override fun bindItem(item: ContentItem.Interaction.NumericInput) {
        containerView.findViewById<TextView>(ViewIds.stepperTextView).text = "${item.initialNumber}"
        containerView.findViewById<MaterialButton>(ViewIds.stepperActionButton).text = item.label
        containerView.findViewById<ImageButton>(ViewIds.stepperMinusButton).setOnClickListener(::onMinusClicked)
        containerView.findViewById<ImageButton>(ViewIds.stepperPlusButton).setOnClickListener(::onPlusClicked)
        containerView.findViewById<MaterialButton>(ViewIds.stepperActionButton).setOnClickListener {
            onActionClicked(item, it)
        }
    }
}
