/*
 * Binds a partner program card by setting its background color, loading both images, and setting
 * the title, accessibility text and click handler.
 */
package library.index

import android.view.View
import android.widget.ImageView

import app.images.ImageLoader

import library.LibraryItem

import ui.binding.PartnerProgramCardBinding

class PartnerProgramCardViewHolder(
    private val binding: PartnerProgramCardBinding,
    private val imageLoader: ImageLoader,
) : BaseCardViewHolder<LibraryItem.Topic2.TopicItem.PartnerProgramCard>(binding.root) {

    private fun onCardClick(item: LibraryItem.Topic2.TopicItem.PartnerProgramCard, view: View) {
        // Passes the position at click time, which is RecyclerView.NO_POSITION when the holder has
        // no current adapter position.
        item.onCardClicked(bindingAdapterPosition)
    }

    private fun loadImage(view: ImageView, url: String?) {
        // A null URL is passed to the loader unchanged.
        imageLoader.load(url)
            .intoView(view)
    }

    override fun bind(item: LibraryItem.Topic2.TopicItem.PartnerProgramCard) {
        binding.apply {
            root.setCardBackgroundColor(item.backgroundColor)

            loadImage(backgroundImage, item.backgroundImageUrl)
            loadImage(logoImage, item.logoUrl)

            title.text = item.title
            root.contentDescription = item.accessibilityDescription
            // The listener is replaced on every bind, so a recycled holder always calls the newly
            // bound item's handler.
            root.setOnClickListener { onCardClick(item, it) }
        }
    }
}
