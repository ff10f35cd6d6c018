/*
 * Wraps a string resource id or a plain String as a ContentDescription.
 */
package app.content

import androidx.annotation.StringRes

object Strings {
    fun get(@StringRes id: Int): ContentDescription = fromResource(id)
}

fun String.toContentDescription(): ContentDescription = fromText(this)
