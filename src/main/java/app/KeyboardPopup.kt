/*
 * Detects the soft keyboard with an invisible full-height popup that resizes for the keyboard. The
 * constructor records the content view's height and shows the popup at the top-left corner, but
 * only when the view already has a window token. status measures the popup's visible frame on
 * every global layout pass. It emits Open with the keyboard height, or Closed.
 */
package app

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import de.raldarel.android.R
import io.reactivex.Observable

class KeyboardPopup(activity: Activity) : PopupWindow() {

    private val screenHeight: Int
    private val contentView: View

    init {
        val view = activity.findViewById<View>(android.R.id.content)
        screenHeight = view.height
        contentView =
            activity.layoutInflater.inflate(R.layout.view_popup_window, view as? ViewGroup, false)

        setContentView(contentView)
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        height = ViewGroup.LayoutParams.MATCH_PARENT

        if (!isShowing && view.windowToken != null) {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * The lazy Observable is shared, but each subscription adds its own layout listener. Disposing
     * any one subscription also dismisses the popup.
     */
    val status by lazy {
        Observable.create<KeyboardState> { emitter ->
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                val rect = Rect()
                contentView.getWindowVisibleDisplayFrame(rect)
                // For example, a height of 2000 with a visible bottom of 1200 gives Open(800);
                // only an exact 0 counts as Closed.
                val keyboardHeight = screenHeight - rect.bottom
                if (keyboardHeight != KeyboardState.Closed.height()) {
                    emitter.onNext(KeyboardState.Open(height = keyboardHeight))
                } else {
                    emitter.onNext(KeyboardState.Closed)
                }
            }

            contentView.viewTreeObserver.addOnGlobalLayoutListener(listener)

            emitter.setCancellable {
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                dismiss()
            }
        }
            .distinctUntilChanged()
    }
}
