/*
 * Provides a LinearLayout that inflates an icon-and-text back button into itself and lets its
 * label and tint be set from XML attributes or from code. The init block reads backButtonText and
 * backButtonColor once, during construction. It passes them through the same public setters used
 * at runtime, so both paths style the view the same way.
 */
package de.raldarel.android.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import de.raldarel.android.R
import de.raldarel.android.databinding.ViewBackWithTextBinding

class BackButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * This is declared before the init block so that the setters called there find the binding
     * already created.
     */
    private val binding = ViewBackWithTextBinding.inflate(LayoutInflater.from(context), this)

    init {
        context.obtainStyledAttributes(attrs, R.styleable.BackButtonView, defStyleAttr, defStyleRes)
            .apply {
                getString(R.styleable.BackButtonView_backButtonText)?.let { setText(it) }
                // -1 means no color was set; setColor takes the color's resource id
                getResourceId(R.styleable.BackButtonView_backButtonColor, -1)
                    .takeIf { it != -1 }
                    ?.let { setColor(it) }
                // The TypedArray must be recycled after use, and this runs only after both
                // attributes have been read.
                recycle()
            }

    }


    /**
     * The color parameter is a color resource id, not an ARGB value. SRC_IN recolors the icon's
     * pixels while keeping its alpha shape.
     */
    fun setColor(color: Int) {
        val colorInt = ContextCompat.getColor(context, color)
        binding.backButtonImageView.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
        binding.backButtonTextView.setTextColor(colorInt)
    }

    fun setText(text: String) {
        binding.backButtonTextView.text = text
    }

    /**
     * This overload resolves resId as a string resource, while the String overload sets the text
     * exactly as given.
     */
    fun setText(resId: Int) {
        binding.backButtonTextView.setText(resId)
    }
}
