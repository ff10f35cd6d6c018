/*
 * Watches the app lifecycle state and, when a change lands on a Paused state whose timestamp lies
 * more than two hours before the clock's current time, calls resetAction. By default resetAction
 * kills the app's own process. Time comes from the injected clock, so the check depends only on
 * that clock and the stored pause timestamp.
 */
package app.di

import android.annotation.SuppressLint
import android.os.Process
import app.Clock
import app.Option
import app.extensions.distinctChanges
import app.filterSome
import app.logging.ErrorLogger
import app.state.PauseState
import app.store.Store
import app.toOption
import io.reactivex.Observable

class InactivityKillTask(
  private val resetAction: () -> Unit = Companion::killSelf,
  private val clock: Clock,
  private val store: Store
) : AppTask() {

  private fun observePauseTime(
    pauseStates: Observable<Option<PauseState>>
  ): Observable<Long> =
    pauseStates
      .distinctChanges()
      .map {
        ((it.first.getOrNull() as? PauseState.Paused)?.timestamp).toOption()
      }
      .filterSome()
      .filter(::isInactiveTooLong)

  private fun isInactiveTooLong(pauseTime: Long): Boolean =
    (clock.timeMillis() - pauseTime).let { deltaMs ->
      (deltaMs > TWO_HOURS).also {
        if (it) {
          logger.warn("$deltaMs is bigger than $TWO_HOURS. Calling killSelf()")
        }
      }
    }

  private fun killProcess(
    @Suppress("UNUSED_PARAMETER") pauseTime: Any
  ) {
    resetAction()
  }

  @SuppressLint("CheckResult")
  override fun run() {
    store.select { it.appLifecycleState.current }
      .let(::observePauseTime)
      .subscribe(::killProcess)
  }

  companion object {
    private val logger2 = ErrorLogger(InactivityKillTask::class.java)
    /**
     * 7,200,000 ms.
     */
    private const val TWO_HOURS = 2 * 60 * 60 * 1000L

    fun killSelf() {
      logger2.wtf("Calling Process.killProcess(Process.myPid())")
      Process.killProcess(Process.myPid())
      logger2.wtf("Called Process.killProcess(Process.myPid())")
    }
  }
}
