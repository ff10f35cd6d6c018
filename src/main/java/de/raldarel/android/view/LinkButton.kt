/*
 * Draws a full-width bar along the bottom edge of the button while it is selected, with its color
 * and height read from resources once at construction.
 */
package de.raldarel.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import de.raldarel.android.R

class LinkButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    private val underlinePaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.dark)
    }
    private val underlineHeight = resources.getDimension(R.dimen.content_type_button_underline_height)
    private val underlineRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isSelected) {
            // With height 48 and underlineHeight 4 the bar covers y 44 to 48, drawn over the
            // button's own content.
            underlineRect.set(0f, (height - underlineHeight), width.toFloat(), height.toFloat())
            canvas.drawRect(underlineRect, underlinePaint)
        }

    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Redraws so the underline appears or disappears immediately.
        invalidate()
    }
}
