/*
 * Maps each DownloadStateAppearance to the enabled flag, label and visibility of a MaterialButton,
 * as an extension available inside any class implementing this interface. Only INVISIBLE hides the
 * button. The other three states show it, and only VISIBLE leaves it clickable.
 */
package app.download2

import app.extensions.exhaustive
import app.extensions.gone
import app.extensions.visible
import com.google.android.material.button.MaterialButton
import de.raldarel.android.R

interface DownloadButtonAppearance {

    fun MaterialButton.applyAppearance(downloadStateAppearance: DownloadStateAppearance) {
        when (downloadStateAppearance) {
            DownloadStateAppearance.VISIBLE -> {
                isEnabled = true
                text = resources.getString(R.string.LibraryDetail_DownloadButtonTitle)
                visible()
            }
            DownloadStateAppearance.INVISIBLE -> {
                gone()
            }
            DownloadStateAppearance.DISABLED -> {
                isEnabled = false
                text = resources.getString(R.string.LibraryDetail_DownloadButtonTitle)
                visible()
            }
            // DOWNLOADING switches to the in-progress label and keeps the button disabled.
            DownloadStateAppearance.DOWNLOADING -> {
                isEnabled = false
                text = resources.getString(R.string.LibraryDetail_DownloadButtonTitle_Downloading)
                visible()
            }
        }.exhaustive
    }
}
