/*
 * Screen controller for video playback. After inflation it adds a close button into its container.
 * It publishes its player view to the shared registry when bound and clears the registry on
 * unbind, so the registry points at this view only between those two calls.
 */
package app.video

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.closebutton.CloseButtonController
import app.resources.ViewIds
import app.ui.base.BaseViewController
import com.google.android.exoplayer2.ui.PlayerView
import de.raldarel.android.R

class VideoPlayerController(args: Bundle) : BaseViewController<VideoPlayerViewModel>(
    args,
    R.layout.controller_video_player,
    VideoPlayerViewModel::class
) {
    override fun onViewInflated(view: View) {
        pushChild(
            rootView?.findViewById<ViewGroup>(ViewIds.closeButtonContainer)!!,
            CloseButtonController(args)
        )
    }

    override fun onViewBound(view: View) {
        val playerView = rootView?.findViewById<PlayerView>(ViewIds.playerView)
        PlayerViewRegistry.setPlayerViewShared(playerView)
    }

    override fun onViewUnbound(view: View) {
        PlayerViewRegistry.setPlayerViewShared(null)
    }
}
