package app.extensions

import androidx.recyclerview.widget.RecyclerView

/**
 * Registers an adapter data observer that runs [action] whenever a range change reported to it
 * starts at position `0`.
 */
fun RecyclerView.Adapter<*>.addOnScrollXZeroListener(action: () -> Unit) {
    this.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(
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
