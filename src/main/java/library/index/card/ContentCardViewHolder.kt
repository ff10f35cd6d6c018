/*
 * Binds a ContentCard to one card layout: color, title, favorite heart, type label, status icon,
 * duration, speaker and brand logo. Each helper writes both the filled and the empty state of its
 * views, so a reused holder never keeps the previous item's values. Taps are forwarded to the
 * item's callbacks, with the adapter position read at the moment of the tap.
 */
package library.index.card

import android.widget.ImageView
import app.content.ContentDescription
import app.extensions.extendTouchArea
import app.extensions.gone
import app.extensions.invisible
import app.extensions.setContentDescriptionFrom
import app.extensions.setTextResource
import app.extensions.visible
import app.images.ImageLoader
import de.raldarel.android.R
import library.LibraryItem.Topic2.TopicItem.ContentCard
import library.index.BaseCardViewHolder
import ui.binding.LibraryIndexContentCardBinding

class ContentCardViewHolder(
    private val binding: LibraryIndexContentCardBinding,
    private val imageLoader: ImageLoader
) : BaseCardViewHolder<ContentCard>(binding.root) {

    override fun bind(item: ContentCard) {
        binding.card.setCardBackgroundColor(item.color)

        binding.title.setText(item.title)
        bindFavorite(
            isFavorite = item.isFavorite,
            onFavoriteClicked = item.onFavoriteClicked
        )
        binding.contentType.setTextResource(item.contentType)
        bindStatus(binding.statusImage, icon = item.buildIcon())
        bindDuration(duration = item.duration)
        bindSpeaker(speaker = item.speakerName)
        bindBrandLogo(logoUrl = item.brandingLogoUrl)

        binding.root.setOnClickListener {
            // The position is read at click time, not captured when the holder is bound.
            item.onCardClicked(bindingAdapterPosition)
        }
    }

    /**
     * Visibility depends only on whether a URL exists. The view is set to gone, so a card without
     * a logo reserves no space for one.
     */
    private fun bindBrandLogo(logoUrl: String?) {
        imageLoader.load(logoUrl).intoView(binding.brandingLogo)
        if (logoUrl == null) {
            binding.brandingLogo.gone()
        } else {
            binding.brandingLogo.visible()
        }
    }

    private fun bindDuration(duration: ContentCard.Duration?) {
        // The null branch clears the text and description before hiding them, so a recycled holder
        // cannot show or announce an old duration. The spacer is toggled along with the duration
        // so no empty gap remains.
        if (duration == null) {
            binding.duration.text = null
            binding.duration.contentDescription = null
            binding.duration.gone()
            binding.durationSpacer.gone()
        } else {
            binding.duration.text = duration.value
            binding.duration.contentDescription = duration.contentDescription
            binding.duration.visible()
            binding.durationSpacer.visible()
        }
    }

    /**
     * A new listener replaces the old one on every bind, so the toggle state below always starts
     * from this item's isFavorite.
     */
    private fun bindFavorite(isFavorite: Boolean, onFavoriteClicked: () -> Unit) {
        binding.favoriteButton.extendTouchArea()
        setFavoriteIcon(binding.favoriteButton, isFavorite)
        setOnFavoriteClickListener(binding.favoriteButton, isFavorite, onFavoriteClicked)
    }

    private fun setFavoriteIcon(view: ImageView, isFavorite: Boolean) {
        val favoriteIcon = if (isFavorite) R.drawable.ic_heart_active else R.drawable.ic_heart_inactive
        view.setImageResource(favoriteIcon)
    }

    /**
     * With no icon, the drawable and description are cleared as well as hidden, so accessibility
     * services read nothing stale.
     */
    private fun bindStatus(view: ImageView, icon: ContentCard.Icon?) {
        if (icon == null) {
            view.gone()
            view.setImageDrawable(null)
            view.contentDescription = null
        } else {
            view.setImageResource(icon.resId)
            view.setContentDescriptionFrom(icon.contentDescription)
            view.visible()
        }
    }

    private fun setOnFavoriteClickListener(
        view: ImageView,
        isFavorite: Boolean,
        onFavoriteClicked: () -> Unit
    ) {
        // This local is captured by the listener and is the only place the tapped state is kept. A
        // holder bound with false shows the active heart after one tap and the inactive heart
        // after a second, without waiting for a rebind.
        var isActive = isFavorite

        view.setOnClickListener {
            isActive = !isActive
            // The icon is flipped before the callback runs, so the heart changes immediately even
            // though the callback's work happens elsewhere.
            setFavoriteIcon(view, isActive)
            onFavoriteClicked()
        }
    }

    private fun bindSpeaker(speaker: ContentDescription?) {
        if (speaker == null) {
            binding.speakerName.text = null
            // Invisible rather than gone keeps the speaker row's space, so other card elements do
            // not shift between cards with and without a speaker.
            binding.speakerName.invisible()
            binding.speakerImage.invisible()
        } else {
            binding.speakerName.setTextResource(speaker)
            binding.speakerName.visible()
            binding.speakerImage.visible()
        }
    }
}
