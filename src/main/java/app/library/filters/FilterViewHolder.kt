/*
 * Fills one filter cell with its title and sends taps on the row to the filter's callback.
 */
package app.library.filters

import android.view.View
import android.widget.TextView
import de.raldarel.android.R
import library.LibraryItem.ActiveFilters
import ui.list.ItemViewHolder

class FilterViewHolder(view: View) :
    ItemViewHolder(
        containerView = view
    ) {
    fun bind(filter: ActiveFilters.Filter) {
        (containerView?.findViewById<TextView>(R.id.libraryFilterTitleTextView) as TextView).text = filter.title

        // Each bind replaces the listener, so a recycled row never calls an earlier filter's
        // callback.
        itemView.setOnClickListener { filter.onClick() }
    }
}
