/*
 * Plain RecyclerView holder that exposes the row view as containerView.
 */
package ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ItemViewHolder(open val containerView: View):
    RecyclerView.ViewHolder(containerView)
