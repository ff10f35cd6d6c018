/*
 * Lazily builds one process-wide ImageLoader: the unlocked read returns an existing loader, and
 * the synchronized re-check makes concurrent first calls create only one.
 */
package app.images

import android.content.Context

object ImageLoaders {

    private var cachedLoader: ImageLoader? = null

    fun getLoader(context: Context): ImageLoader {
        return cachedLoader ?: synchronized(this) {
            cachedLoader ?: createLoader(context).also {
                cachedLoader = it
            }
        }
    }

    private fun createLoader(context: Context): ImageLoader = PicassoImageLoader.createLoader(context)
}
