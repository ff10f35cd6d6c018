/*
 * Enlarges an image button's tappable area to a minimum size from resources by posting, to its
 * parent view, a runnable that widens the button's hit rectangle and sets it as the parent's touch
 * delegate.
 */
package app.extensions

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageButton
import app.logging.ErrorLogger
import de.raldarel.android.R

private val logger = ErrorLogger(ImageButton::class.java)

fun ImageButton.extendTouchArea() {
    val minTouchSize = resources.getDimensionPixelSize(R.dimen.touch_area_min_size)
    // Growth per side: a 48px minimum and 30px width give 9; a wider button goes negative and is
    // skipped.
    val widthExtension = (minTouchSize - width) / 2
    val heightExtension = (minTouchSize - height) / 2

    (parent as? View)?.let {
        // The hit rectangle is read only when the posted runnable runs, not at call time.
        it.post(this.applyTouchDelegate(widthExtension, heightExtension, it))
    } ?: logger.warn("ImageButton's touch area can't be extended because parent is not a view.")
}

private fun ImageButton.applyTouchDelegate(widthExtension: Int, heightExtension: Int, view: View): Runnable {
    return Runnable {
        val imageButtonHit = Rect()
        this.getHitRect(imageButtonHit)

        imageButtonHit.apply {
            if (widthExtension > 0) {
                left -= widthExtension
                right += widthExtension
            }
            if (heightExtension > 0) {
                top -= heightExtension
                bottom += heightExtension
            }
        }

        view.touchDelegate = TouchDelegate(imageButtonHit, this)
    }
}
