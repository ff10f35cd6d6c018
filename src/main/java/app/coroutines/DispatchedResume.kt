/*
 * Resumes a continuation with a result, picking one of three paths for the AbstractContinuation
 * type. If the dispatcher needs a dispatch, the continuation is handed to it. If an unconfined
 * event loop is already running on this thread, the resume is queued on that loop instead of
 * nesting. Otherwise the resume runs right away on the current thread.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

public object DispatchedResume {
    @JvmField
    val reusableClaimedMarker = Symbol("REUSABLE_CLAIMED")

    val undefinedMarker = Symbol("UNDEFINED")


    /**
     * Any other continuation type is resumed directly, with no dispatch or cancellation check.
     */
    fun <T> resumeCancellable(
        continuation: Continuation<T>,
        result: Result<T>
    ) = if (continuation is AbstractContinuation) {
        resumeCancellable(continuation as AbstractContinuation<T>, result, result.toState())
    } else {
        continuation.resumeWith(result)
    }

    private fun <T> resumeCancellable(continuation: AbstractContinuation<T>, result: Result<T>, state: Any?) {
        with(continuation) {
            val dispatcher = dispatcher
            val context: CoroutineContext = context
            // 1. if needs to dispacth -> proceed with dispatch and return
            if (dispatcher.isDispatchNeeded(context)) {
                // The result state and mode are stored on the continuation first, because dispatch
                // and dispatchUnconfined receive only the continuation itself.
                _state = state
                resumeMode = MODE_CANCELLABLE
                dispatcher.dispatch(context, this)
                return
            }
            // 2. otherwise, if event loop is active -> proceed with unconfined dispatch then
            val eventLoop = ThreadLocalEventLoop.eventLoop
            if (eventLoop.isUnconfinedLoopActive) {
                _state = state
                resumeMode = MODE_CANCELLABLE
                eventLoop.dispatchUnconfined(this)
                return
            }
            // 3. execute in current thread
            eventLoop.incrementUseCount(unconfined = true)
            try {
                var cancelled = false
                val job = context[Job]
                // A job that is no longer active wins over the given result: the continuation is
                // resumed with the job's cancellation exception, and the result is dropped.
                if (job != null && !job.isActive) {
                    cancelled = true
                    val exception = job.getCancellationException()
                    resumeWith(Result.failure(exception))
                }
                if (!cancelled) {
                    // The thread context is switched only for the inner resume and is restored
                    // even if that resume throws.
                    val oldValue = updateThreadContext(context, countOrElement)
                    try {
                        this.continuation.resumeWith(result)
                    } finally {
                        restoreThreadContext(context, oldValue)
                    }
                }
                // Drains unconfined resumes queued during the inline run, so they run here before
                // returning.
                while (eventLoop.processUnconfinedEvent()) { /* just consume events */ }
            } catch (e: Throwable) {
                handleFatalException(e, null)
            } finally {
                eventLoop.decrementUseCount(unconfined = true)
            }
        }
    }
}
