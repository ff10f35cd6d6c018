package app.images

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import i6.u_2
import i6.y_2
import java.io.IOException

class PicassoImageLoader(private val picasso: u_2) : ImageLoader {

    override fun load(url: String?): ImageLoader.ImageRequest {
        return PicassoImageRequest(picasso.i(url))
    }

    class PicassoImageRequest(private val requestCreator: y_2) : ImageLoader.ImageRequest {
        override fun intoView(imageView: ImageView) {
            requestCreator.e(imageView)
        }
    }

    /**
     * Only IOException becomes null. Any other exception reaches the caller.
     */
    override fun loadBitmap(url: String): Bitmap? {
        return try {
            picasso.i(url).c()
        } catch (e: IOException) {
            null
        }
    }

    companion object PicassoFactory {
        fun createLoader(context: Context): ImageLoader {
            // Uses the application context because the loader outlives callers through
            // ImageLoaders, so it must not hold an Activity.
            val applicationContext = context.applicationContext
            val picasso = u_2.b_2(applicationContext).a()
            return PicassoImageLoader(picasso)
        }
    }
}
