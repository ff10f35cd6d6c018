/*
 * Holds what one course meditation row shows and picks its status icon. There is no icon when the
 * item is not purchased, a cloud icon when it is purchased but not downloaded, and otherwise a
 * lock icon unless it is Unlocked.
 */
package app.library.detail

import androidx.annotation.DrawableRes
import app.content.ContentDescription
import app.content.Strings
import de.raldarel.android.R
import locking.LockedState

data class CourseMeditation(
    val meditationId: String,
    val courseId: String,
    val title: String,
    val isPurchased: Boolean,
    val lockedState: LockedState,
    val isDownloaded: Boolean
) {

    fun getDownloadIcon(): Icon? {
        return if (!isPurchased) {
            null
        } else if (!isDownloaded) {
            // The download icon has no content description, unlike the lock icon.
            Icon(R.drawable.ic_download_cloud, null)
        } else {
            when (lockedState) {
                LockedState.Unlocked -> null
                else -> Icon(R.drawable.ic_lock, Strings.get(R.string.A11y_Content_Status_Locked))
            }
        }
    }

    data class Icon(
        @DrawableRes val resId: Int,
        val contentDescription: ContentDescription?
    )
}
