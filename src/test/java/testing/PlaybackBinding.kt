package testing

import android.content.ComponentName
import android.content.Intent
import androidx.media.MediaBrowserServiceCompat
import de.raldarel.android.playback.PlaybackAndroidService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric binds no service by itself: as the system would, this hands the media browser the
 * binder of a started PlaybackAndroidService.
 */
fun bindPlaybackService() {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.setupService(PlaybackAndroidService::class.java)
    val binder = service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlaybackAndroidService::class.java), binder)
}
