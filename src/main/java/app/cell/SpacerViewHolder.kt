/*
 * Empty cell whose height is written straight into its container's layout params.
 */
package app.cell

import android.view.View
import app.coach.ContentItem

class SpacerViewHolder(
    private val container: View
) : AnimatedViewHolder<ContentItem>(container) {

    fun setHeight(height: Int) {
        container.layoutParams.height = height
    }
}
