package app.extensions

import androidx.recyclerview.widget.RecyclerView

/**
 * Registers an adapter data observer that runs [action] whenever a range change reported to it
 * starts at position `0`.
 */
fun RecyclerView.h_2<*>.addOnScrollXZeroListener(action: () -> Unit) {
    this.x(object: RecyclerView.j_2() {
        override fun d(
            positionStart: Int,
            itemCount: Int
        ) {
            // Only the start position is checked; itemCount is ignored.
            if (positionStart == 0) {
                action()
            }
        }
    })
}
