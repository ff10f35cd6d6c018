/*
 * Shows the timeline as a RecyclerView list of meditation cards, with one section header inserted
 * between past and upcoming cards. setItems adds a single marker item before handing the list to
 * the base adapter. getItemViewType and onBindViewHolder recognise that marker by reference, give
 * it the header layout and today's date, and bind every other item as a card. computeHeaderOffset
 * reports where the marker sits and how tall a header is so a caller can scroll to it. Card taps
 * go to the listener passed in at construction.
 */
package coach.timeline

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.content.fromText
import app.extensions.gone
import app.extensions.getStringWithReplacement
import app.extensions.inflate
import app.extensions.measuredSize
import app.extensions.setTextResource
import app.extensions.visible
import app.images.ImageLoader
import app.ui.base.BaseViewController
import app.viewmodel.ViewModelBase
import de.raldarel.android.R
import locking.LockedState
import ui.list.ItemViewHolder
import ui.list.ObservableListAdapter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class TimelineAdapter(
    viewController: BaseViewController<out ViewModelBase>,
    private val imageLoader: ImageLoader,
    private val itemClickListener: (TimelineCard) -> Unit
) : ObservableListAdapter<TimelineCard, ItemViewHolder>(viewController) {

    // Marker item rendered as the "today" section header
    private val placeholderItem = TimelineCard(
        "-1",
        "",
        TimelineCard.Type2.Single(fromText("")),
        isPast = false,
        isPurchased = false,
        lockedState = LockedState.Unlocked,
        backgroundColor = null,
        brandingLogoUrl = null
    )

    /**
     * The header goes before the first item that is not past, or last when every item is past or
     * the list is empty; e.g. [past, past, future] becomes [past, past, header, future].
     */
    override fun setItems(items: List<TimelineCard>) {
        val itemsWithPlaceholder = items.toMutableList()
        val placeholderIndex = items.indexOfFirst { !it.isPast }
        if (placeholderIndex != -1) {
            itemsWithPlaceholder.add(placeholderIndex, placeholderItem)
        } else {
            itemsWithPlaceholder.add(placeholderItem)
        }

        super.setItems(itemsWithPlaceholder)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val context = holder.itemView.context
        val item = items[position]
        // Compared by reference, so only the inserted marker is treated as the header.
        if (item === placeholderItem) {
            holder.containerView.findViewById<TextView>(R.id.c_timeline_section_header_label).text = formatTodayDate(context)
        } else {
            holder.containerView.findViewById<ImageView>(R.id.c_timeline_card_dot).isSelected = item.isPast
            // Both branches set the colour because card views are recycled; cards without their
            // own colour pass null.
            if (item.backgroundColor == null) {
                holder.containerView.findViewById<CardView>(R.id.c_timeline_card).setCardBackgroundColor(null)
            } else {
                holder.containerView.findViewById<CardView>(R.id.c_timeline_card).setCardBackgroundColor(item.backgroundColor)
            }
            // The course name row is shown only for course cards with a non-blank name and hidden
            // otherwise, so a recycled view never keeps another card's name.
            if (item.type is TimelineCard.Type2.Course && !(item.type as TimelineCard.Type2.Course).name.isNullOrBlank()) {
                val type = item.type as TimelineCard.Type2.Course
                holder.containerView.findViewById<TextView>(R.id.courseNameTextView).text = type.name
                holder.containerView.findViewById<View>(R.id.courseNameTextView).visible()
            } else {
                holder.containerView.findViewById<View>(R.id.courseNameTextView).gone()
            }
            holder.containerView.findViewById<TextView>(R.id.contentTypeView).setTextResource(item.type.description)
            holder.containerView.findViewById<TextView>(R.id.c_timeline_card_title).text = item.meditationTitle
            imageLoader
                .load(item.brandingLogoUrl)
                .intoView(holder.containerView.findViewById(R.id.brandingLogoImageView))
            // Past and upcoming cards get different accessibility labels, each followed by the
            // same hint.
            holder.containerView.findViewById<CardView>(R.id.c_timeline_card).contentDescription =
                if (item.isPast) "${context.getString(R.string.A11y_Home_Timeline_PastCell_Label)}, ${context.getString(R.string.A11y_Home_Timeline_Cell_Hint)}" else "${context.getString(R.string.A11y_Home_Timeline_FutureCell_Label)}, ${context.getString(R.string.A11y_Home_Timeline_Cell_Hint)}"
            // The listener is set again on every bind, so a recycled view reports the item it now
            // shows.
            holder.itemView.setOnClickListener { handleCardClick(this, item, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate(viewType))
    }

    /**
     * The layout resource id doubles as the view type, which onCreateViewHolder inflates directly.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item === placeholderItem) R.layout.cell_timeline_section_header else R.layout.cell_timeline_card
    }

    /**
     * Returns the header's position (-1 if it is not in the list) and the height of a header view
     * that is freshly inflated and measured on each call.
     */
    fun computeHeaderOffset(recyclerView: RecyclerView): Pair<Int, Int> {
        val index = items.indexOf(placeholderItem)
        val headerView = recyclerView.inflate(R.layout.cell_timeline_section_header)
        val headerSize = headerView.measuredSize()
        return Pair(index, headerSize.y)
    }

    /**
     * Formats the current date in the long style of the default locale and inserts it into the
     * header's format string.
     */
    private fun formatTodayDate(context: Context): String {
        val date = (SimpleDateFormat.getDateInstance(DateFormat.LONG).format(Date()))
        val secondHalf = context.getStringWithReplacement(R.string.Home_Timeline_TodayDate_Format, date)
        return secondHalf

    }

    /**
     * The clicked view is not used; only the item is passed to the listener.
     */
    private fun handleCardClick(
        adapter: TimelineAdapter,
        item: TimelineCard,
        ignoredView: View
    ) {
        adapter.itemClickListener(item)
    }
}
