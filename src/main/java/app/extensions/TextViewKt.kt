/*
 * Fills a text view from a resolved content description and turns on underlining without clearing
 * other paint flags.
 */
package app.extensions

import android.graphics.Paint
import android.widget.TextView
import app.content.ContentDescription

fun TextView.setTextResource(textResource: ContentDescription) {
    this.text = textResource.resolve(resources)
}

fun TextView.underline() {
    this.paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
