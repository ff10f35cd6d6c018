/*
 * Checks the timing rules of MeditationMedia.Audio and how PlaybackDurationCalculator totals
 * playing time. audio has an intro up to 100 ms, a main part up to 900 ms and an outro up to 1000
 * ms. partless has both bounds at 0 and so has no parts. The calculator test feeds a timed
 * sequence of states through an Observable. It checks the summed duration and whether the final
 * state makes the session complete.
 */
package app.state

import app.Clock
import app.sync.PlaybackDurationCalculator
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaybackRulesTest {

    private val audio = MeditationMedia.Audio("m", introEnd = 100, outroBegin = 900, duration = 1000)
    private val partless = MeditationMedia.Audio("m", introEnd = 0, outroBegin = 0, duration = 1000)

    @Test
    fun partsProgressAndCompletion() {
        // The bounds are half-open: introEnd is the first Main millisecond and outroBegin the
        // first Outro one.
        assertEquals(MeditationPart.Intro, audio.getPartAt(99))
        assertEquals(MeditationPart.Main, audio.getPartAt(100))
        assertEquals(MeditationPart.Main, audio.getPartAt(899))
        assertEquals(MeditationPart.Outro, audio.getPartAt(900))
        assertNull(partless.getPartAt(500))
        assertEquals(0.5f, audio.getProgressAt(500), 0.0001f)
        // Main begins where the intro ends, at 100 ms.
        assertEquals(100, audio.getPartTime(MeditationPart.Main))
        // 0.5 of the 1000 ms duration is 500 ms.
        assertEquals(500, audio.progressToTime(0.5f))

        // The outro completes before 95 %; part-less media completes from 95 %.
        assertEquals(PlaybackState.Completed, audio.getPlaybackState(900))
        assertEquals(PlaybackState.Cancelled, audio.getPlaybackState(899))
        assertEquals(PlaybackState.Completed, partless.getPlaybackState(950))
        assertEquals(PlaybackState.Cancelled, partless.getPlaybackState(949))
    }

    /** Emits [steps] (state, then milliseconds to wait) on the calculating thread. */
    private fun states(vararg steps: Pair<PlaybackState, Long>) = Observable.create<PlaybackState> { emitter ->
        steps.forEach { (state, wait) -> emitter.onNext(state); Thread.sleep(wait) }
    }

    @Test
    fun onlyTimeSpentPlayingCountsAndTheLastStateTellsCompletion() {
        val calculator = PlaybackDurationCalculator(Clock)
        val completed = calculator.calculate(states(
            PlaybackState.Playing to 200L, PlaybackState.Playing to 100L, PlaybackState.Paused to 400L,
            PlaybackState.Playing to 200L, PlaybackState.Completed to 0L))
        // Playing spans 200 + 100 ms before the pause and 200 ms after it, 500 ms in all. The 400
        // ms paused does not count, and the range allows for timing slack.
        assertTrue(completed.durationInMilliseconds in 480..650)
        assertTrue(completed.isCompleted)

        // A sequence ending in Cancelled is not complete, whatever time was played.
        val cancelled = calculator.calculate(states(PlaybackState.Playing to 100L, PlaybackState.Cancelled to 0L))
        assertFalse(cancelled.isCompleted)
    }
}
