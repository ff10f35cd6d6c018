/*
 * Abstracts image loading: loadBitmap fetches a bitmap directly, while load builds a request that
 * is later attached to an ImageView.
 */
package app.images

import android.graphics.Bitmap
import android.widget.ImageView

interface ImageLoader {

    fun loadBitmap(url: String): Bitmap?

    fun load(url: String?): ImageRequest

    interface ImageRequest {
        fun intoView(imageView: ImageView)
    }
}
