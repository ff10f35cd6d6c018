package app.extensions

import android.app.Activity
import android.view.View
import kb.h_2
import kb.o_2
import kb.v_2
import kc.f_2
import ob.c_2

/**
 * Pairs every emitted value with the value emitted before it. The first value is paired with null.
 *
 * @return Pair<T?, T> of old and new value
 */
fun <T> o_2<T>.pairWithNullPrevious(): o_2<Pair<T?, T>> {
    // Only the second value of each pair is kept, so 1, 2, 3 gives (null,1), (1,2), (2,3).
    return this.Z { (null as T?) to it }
        .l0 { (_, prevValue), (_, currentValue) ->
            prevValue to currentValue
        }
}

/**
 * Combines this stream and [other] into a stream of pairs.
 *
 * @return a Pair of both streams' values
 */
fun <S, T> o_2<S>.pairWith(other: o_2<T>): o_2<Pair<S, T>> {
    return f_2.a_5.a(this, other)
}

/**
 * Pairs every emitted value with the value emitted before it. The first value is paired with itself.
 * When [filterChanges] is true, only pairs whose values differ are emitted.
 *
 * @return pair of old value and new value
 */
fun <T> o_2<T>.distinctChanges(filterChanges: Boolean = false): o_2<Pair<T, T>> {
    // Each value starts as (v, v), so the first pair holds the same value twice.
    return this.Z { it to it }
            .l0 { (_, prevValue), (_, currentValue) ->
                prevValue to currentValue
            }.n {
                // With filterChanges, the first (v, v) pair is dropped as well, since its values
                // are equal.
                if (filterChanges) {
                    it.G { (before, after) -> before != after }
                } else {
                    it
                }
            }
}

/**
 * Observes this stream on the main thread, binds it to the given [view] and passes every value
 * to [consumer].
 *
 * @param view the view the stream is bound to
 * @param consumer that should consume the stream of data
 * @return disposable to stop the binding
 */
fun <T> o_2<T>.bindToView(view: View, consumer: (T) -> Unit): c_2 {
    // Values reach the main thread before consumer, so consumer can touch the view.
    return this.observeOnMainThread().n(k6.c_2.b(view)).t0 { consumer(it) }
}

/**
 * Observes this stream on the main thread, binds it to the given [lifecycleProvider] and passes
 * every value to [consumer] while the provider is still alive.
 *
 * @param lifecycleProvider the lifecycle the stream is bound to
 * @param consumer that should consume the stream of data. Can be null.
 * @return disposable to stop the binding
 */
fun <T> o_2<T>.bindToLifecycle(
    lifecycleProvider: j6.b_2<*>,
    consumer: ((T) -> Unit)? = null
): c_2 {
    // The filter drops values once the provider is no longer alive. With a null consumer, values
    // are still received and then discarded.
    return this.observeOnMainThread().n(lifecycleProvider.e()).G { isLifecycleAlive(lifecycleProvider) }.t0 { consumer?.invoke(it) }
}

/**
 * Providers of any other type always count as alive.
 */
private fun isLifecycleAlive(lifecycleProvider: j6.b_2<*>): Boolean {
    if (lifecycleProvider is g1.c_2) {
        if (lifecycleProvider.K()) {
            return false
        }
    } else if (lifecycleProvider is l6.a_2) {
        // The cast needs every l6.a_2 provider to be an Activity, or it throws ClassCastException.
        with(lifecycleProvider as Activity) {
            // Finishing counts as dead too, so values stop before the activity is destroyed.
            if (isDestroyed || isFinishing) {
                return false
            }
        }
    }

    return true
}

/**
 * Extension function for easy observeOn(Schedulers.io()).
 */
fun <T> h_2<T>.observeOnIo(): h_2<T> = this.G(lc.a_2.c())

fun <T> o_2<T>.observeOnIo(): o_2<T> {
    return this.e0(lc.a_2.c())
}

fun <T> v_2<T>.observeOnIo(): v_2<T> {
    return this.l(lc.a_2.c())
}

fun <T> o_2<T>.observeOnMainThread(): o_2<T> {
    return this.e0(nb.a_2.a())
}
