/*
 * Helpers for views covering size, visibility, padding, content descriptions, and showing or
 * hiding the soft keyboard after posting to the view's queue.
 */
package app.extensions

import android.content.Context
import android.graphics.Point
import android.graphics.RectF
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.content.ContentDescription

fun View.toRectF() = RectF(0f, 0f, width.toFloat(), height.toFloat())

/**
 * Hiding runs later on the view's message queue, not at call time.
 */
fun View.postHideKeyboard() = post { hideKeyboard() }

private fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
        hideSoftInputFromWindow(windowToken, 0)
    }
}

fun View.measuredSize(): Point {
    // Both specs 0 mean UNSPECIFIED with size 0, so the result is the view's preferred size,
    // ignoring parent constraints.
    measure(0, 0)
    return Point(measuredWidth, measuredHeight)
}

fun View.setContentDescriptionFrom(textResource: ContentDescription) {
    this.contentDescription = textResource.resolve(resources)
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.setVisible(visible: Boolean) {
    // False uses GONE, so the view also gives up its layout space, unlike invisible().
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.postShowKeyboard() = post { showKeyboard() }

private fun View.showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
        showSoftInput(this@showKeyboard, 0)
    }
}

fun View.setPaddings(
    left: Int = this.paddingLeft,
    top: Int = this.paddingTop,
    right: Int = this.paddingRight,
    bottom: Int = this.paddingBottom
) {
    // Omitted sides keep the current padding, so setPaddings(top = 4) changes only the top.
    setPadding(left, top, right, bottom)
}
