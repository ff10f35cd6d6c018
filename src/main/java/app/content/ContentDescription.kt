package app.content

import android.content.res.Resources

/**
 * A text that views show, resolved against the Resources at hand.
 */
interface ContentDescription {
    fun resolve(resources: Resources): String
}

fun fromText(text: String): ContentDescription = TextResource(text)

private data class TextResource(val text: String) : ContentDescription {

    override fun resolve(resources: Resources): String = text

}
