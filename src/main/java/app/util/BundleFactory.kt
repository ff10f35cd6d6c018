/*
 * Makes a new, empty Bundle on each call to create.
 */
package app.util

import android.os.Bundle

object BundleFactory {
    fun create() = Bundle()
}
