/*
 * SessionCallbacks records, for each session token, the callback and handler that the session
 * registers, in a map shared through its companion. SessionCommands looks up its controller's
 * token there and posts the command to that handler. A session must set its callback before
 * commands arrive, since a command for a token with no entry is dropped.
 */
package testing

import android.media.session.MediaController
import android.media.session.MediaSession
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Robolectric has no media session service: a controller's transport commands reach no session. As the system
 * does, these shadows (@Config(shadows = [SessionCallbacks::class, SessionCommands::class])) hand each command to
 * the callback of the session the controller's token names, on the session's handler.
 */
@Implements(MediaSession::class)
class SessionCallbacks : ShadowMediaSession() {
    @RealObject private lateinit var session: MediaSession

    @Implementation
    fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        // Still runs MediaSession's own setCallback, so the real session keeps its callback; the
        // shadow only records it.
        reflector(Direct_::class.java, session).setCallback(callback, handler)
        // A null handler falls back to the main looper, and a later call for the same token
        // replaces the entry, a null callback included.
        callbacks[session.sessionToken] = callback to (handler ?: Handler(Looper.getMainLooper()))
    }

    @ForType(MediaSession::class)
    private interface Direct_ {
        @Direct fun setCallback(callback: MediaSession.Callback?, handler: Handler?)
    }

    companion object {
        val callbacks = mutableMapOf<MediaSession.Token, Pair<MediaSession.Callback?, Handler>>()
    }
}

@Implements(MediaController.TransportControls::class)
class SessionCommands {
    @RealObject private lateinit var controls: MediaController.TransportControls

    private fun send(command: MediaSession.Callback.() -> Unit) {
        // TransportControls is an inner class: its synthetic this$0 field holds the owning
        // MediaController.
        val controller = controls.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(controls) as MediaController
        val (callback, handler) = SessionCallbacks.callbacks[controller.sessionToken] ?: return
        // Posting rather than calling runs the callback on the session's handler thread; a null
        // callback does nothing.
        handler.post { callback?.command() }
    }

    @Implementation fun prepare() = send { onPrepare() }
    @Implementation fun prepareFromUri(uri: Uri, extras: Bundle?) = send { onPrepareFromUri(uri, extras) }
    @Implementation fun play() = send { onPlay() }
    @Implementation fun pause() = send { onPause() }
    @Implementation fun stop() = send { onStop() }
    @Implementation fun seekTo(position: Long) = send { onSeekTo(position) }
}
