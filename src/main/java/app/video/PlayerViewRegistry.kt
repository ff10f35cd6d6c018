/*
 * Holds the current player view through a weak reference, so the registry does not keep the view
 * alive. Reads return null once the view is cleared or collected.
 */
package app.video

import com.google.android.exoplayer2.ui.PlayerView
import java.lang.ref.WeakReference

object PlayerViewRegistry {
    private var playerViewRef: WeakReference<PlayerView>? = null

    fun setPlayerViewShared(view: PlayerView?) {
        playerViewRef = if (view == null) null else WeakReference(view)
    }

    fun getPlayerViewShared(): PlayerView? = playerViewRef?.get()
}
