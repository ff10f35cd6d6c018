/*
 * Wraps a string resource id as a ContentDescription that looks up its text when resolved.
 */
package app.content

import android.content.res.Resources
import androidx.annotation.StringRes

private data class IdTextResource(@StringRes val id: Int) : ContentDescription {

    override fun resolve(resources: Resources): String = resources.getString(id)

}

fun fromResource(@StringRes id: Int): ContentDescription = IdTextResource(id)
