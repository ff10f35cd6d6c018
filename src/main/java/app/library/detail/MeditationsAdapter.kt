/*
 * Fills each course unit cell with its ordinal number, its title and a download status icon. The
 * icon is hidden when the item has none.
 */
package app.library.detail

import android.widget.ImageView
import android.widget.TextView
import app.extensions.gone
import app.extensions.setContentDescriptionFrom
import app.extensions.toOrdinalString
import app.extensions.visible
import app.resources.ViewIds
import app.ui.base.BaseViewController
import de.raldarel.android.R
import ui.list.ClickableListAdapter
import ui.list.ItemViewHolder

class MeditationsAdapter(viewController: BaseViewController<*>,
                     clickListener: (CourseMeditation) -> Unit
) : ClickableListAdapter<CourseMeditation>(viewController, R.layout.cell_course_unit, clickListener) {

    /**
     * A null icon hides the view and clears both the image and the description, so a recycled cell
     * shows nothing left over from an earlier item. An icon without a description also clears the
     * old description.
     */
    private fun bindMeditationStatus(meditationStatus: ImageView, icon: CourseMeditation.Icon?) {
        if (icon == null) {
            meditationStatus.gone()
            meditationStatus.setImageDrawable(null)
            meditationStatus.contentDescription = null
        } else {
            meditationStatus.setImageResource(icon.resId)
            val contentDescription = icon.contentDescription
            if (contentDescription == null) {
                meditationStatus.contentDescription = null
            } else {
                meditationStatus.setContentDescriptionFrom(contentDescription)
            }
            meditationStatus.visible()
        }
    }

    override fun bindItem(item: CourseMeditation, viewHolder: ItemViewHolder, position: Int) {
        // The !! throws if the holder has no container view or the layout lacks the view id.
        val unitNumber: TextView = viewHolder.containerView?.findViewById<TextView>(ViewIds.unitNumberTextView)!!
        val unitTitle: TextView = viewHolder.containerView?.findViewById<TextView>(ViewIds.unitTitleTextView)!!
        val meditationStatus: ImageView = viewHolder.containerView?.findViewById<ImageView>(ViewIds.courseMeditationStatusImageView)!!

        // The number comes from the list position plus one, so the first cell is numbered from 1.
        unitNumber.text = (position + 1).toOrdinalString()
        unitTitle.text = item.title
        bindMeditationStatus(meditationStatus, item.getDownloadIcon())
    }
}
