/*
 * Draws its text struck through by adding the strikethrough paint flag once at construction,
 * keeping any flags already set.
 */
package de.raldarel.android.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

class StrikethroughTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : TextView(context, attrs, defStyleAttr, defStyleRes) {

    init {
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
