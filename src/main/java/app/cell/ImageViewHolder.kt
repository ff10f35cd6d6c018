/*
 * Image cell: the view is clipped to its outline once, at construction, and each bind loads the
 * item's url into it through the image loader.
 */
package app.cell

import android.view.View
import app.coach.ContentItem.RichText.Image
import app.images.ImageLoader
import ui.binding.ImageViewBinding

class ImageViewHolder(
    view: View,
    private val imageLoader: ImageLoader
) : AnimatedViewHolder<Image>(view) {

    private val binding = ImageViewBinding.bind(view).apply {
        image.clipToOutline = true
    }

    override fun bindItem(item: Image) {
        imageLoader.load(item.url).intoView(binding.image)
    }
}
