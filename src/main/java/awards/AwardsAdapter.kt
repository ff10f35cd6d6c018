/*
 * Shows each reward badge in a list cell: the image gets its type's icon and the text gets its day
 * threshold.
 */
package awards

import android.widget.ImageView
import android.widget.TextView
import app.resources.ViewIds
import app.ui.base.BaseViewController
import de.raldarel.android.R
import ui.list.ClickableListAdapter
import ui.list.ItemViewHolder

class AwardsAdapter(viewController: BaseViewController<*>) :
        ClickableListAdapter<RewardBadge>(viewController, R.layout.cell_award_badge) {

    /**
     * The containerView!! assertions throw if the holder has no container view.
     */
    override fun bindItem(item: RewardBadge, viewHolder: ItemViewHolder, i: Int) {
        viewHolder.containerView!!.findViewById<ImageView>(ViewIds.badgeImage).run {
            setImageResource(item.type.iconRes)
        }
        viewHolder.containerView!!.findViewById<TextView>(ViewIds.badgeDaysCount).run {
            text = item.daysCount.toString()
        }
    }

}
