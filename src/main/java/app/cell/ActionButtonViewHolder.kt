/*
 * Shows a button item: bindItem puts the item's label on the action button and sends clicks to the
 * item's onButtonClicked. The same button's width is exposed through WidthAdjustable, so outside
 * code can read it or force it.
 */
package app.cell

import android.view.View
import app.coach.ContentItem.Interaction.Button
import app.extensions.underline
import app.resources.ViewIds
import com.google.android.material.button.MaterialButton

class ActionButtonViewHolder(
    view: View,
    private val boldLabel: Boolean = false
) : AnimatedViewHolder<Button>(view), WidthAdjustable {

    /**
     * Reads the laid-out width, which is 0 before layout; setting it fixes the button to that many
     * pixels.
     */
    override var width: Int
        get() = itemView.findViewById<MaterialButton>(ViewIds.actionButton).width
        set(value) {
            itemView.findViewById<MaterialButton>(ViewIds.actionButton).width = value
        }

    override fun bindItem(item: Button) {
        containerView.findViewById<MaterialButton>(ViewIds.actionButton).text = item.label
        containerView.findViewById<MaterialButton>(ViewIds.actionButton).setOnClickListener {
            onActionClick(item, it)
        }
        if (boldLabel) containerView.findViewById<MaterialButton>(ViewIds.actionButton).underline()
    }

    private fun onActionClick(item: Button, view: View) {
        item.onButtonClicked()
    }
}
