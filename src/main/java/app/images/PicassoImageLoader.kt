/*
 * Implements ImageLoader on a Picasso instance: load wraps Picasso's RequestCreator in a
 * PicassoImageRequest whose intoView forwards to it, and loadBitmap fetches synchronously.
 */
package app.images

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.io.IOException

class PicassoImageLoader(private val picasso: Picasso) : ImageLoader {

    override fun load(url: String?): ImageLoader.ImageRequest {
        return PicassoImageRequest(picasso.load(url))
    }

    class PicassoImageRequest(private val requestCreator: RequestCreator) : ImageLoader.ImageRequest {
        override fun intoView(imageView: ImageView) {
            requestCreator.into(imageView)
        }
    }

    /**
     * Picasso's get() blocks the caller until the image is loaded; an IOException yields null,
     * while other exceptions propagate.
     */
    override fun loadBitmap(url: String): Bitmap? {
        return try {
            picasso.load(url).get()
        } catch (e: IOException) {
            null
        }
    }

    companion object PicassoFactory {
        fun createLoader(context: Context): ImageLoader {
            // Building from the application context keeps the Picasso instance from holding on to
            // an Activity that was passed in.
            val applicationContext = context.applicationContext
            val picasso = Picasso.Builder(applicationContext).build()
            return PicassoImageLoader(picasso)
        }
    }
}
