/*
 * Caps the line count to what fits in the view's height and ellipsizes the last visible line,
 * recomputed on every size change.
 */
package de.raldarel.android.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * [android.widget.TextView] that ellipsizes at the end visible line
 */
class RestrictedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Integer division floors, so h 100 with lineHeight 30 gives 3 lines.
        val lines = (h / lineHeight)

        if (lines > 0) {
            maxLines = lines
            ellipsize = TextUtils.TruncateAt.END
        }
    }
}
