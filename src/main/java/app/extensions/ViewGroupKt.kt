/*
 * Inflates layouts into a view group and updates only chosen margins.
 */
package app.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

/**
 * Convenience method for inflating layouts.
 */
fun ViewGroup.inflate(@LayoutRes viewType: Int): View {
    val inflater = checkNotNull(ContextCompat.getSystemService(context, LayoutInflater::class.java))
    // Passing false returns the inflated view unattached, while this group still supplies its
    // layout params.
    return inflater.inflate(viewType, this, false)
}

fun ViewGroup.MarginLayoutParams.setMargins(
    left: Int = this.leftMargin,
    top: Int = this.topMargin,
    right: Int = this.rightMargin,
    bottom: Int = this.bottomMargin
) {
    // All four Ints are passed, so this resolves to the member setMargins, not back to this
    // extension.
    setMargins(left, top, right, bottom)
}
