package app.extensions

import android.app.Activity
import android.view.View
import com.bluelinelabs.conductor.rxlifecycle2.RxController
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import com.trello.rxlifecycle2.components.RxActivity
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers

/**
 * Pairs every emitted value with the value emitted before it. The first value is paired with null.
 *
 * @return Pair<T?, T> of old and new value
 */
fun <T> Observable<T>.pairWithNullPrevious(): Observable<Pair<T?, T>> {
    // Only the second value of each pair is kept, so 1, 2, 3 gives (null,1), (1,2), (2,3).
    return this.map<Pair<T?, T>> { (null as T?) to it }
        .scan { (_, prevValue), (_, currentValue) ->
            prevValue to currentValue
        }
}

/**
 * Combines this stream and [other] into a stream of pairs.
 *
 * @return a Pair of both streams' values
 */
fun <S : Any, T : Any> Observable<S>.pairWith(other: Observable<T>): Observable<Pair<S, T>> {
    return Observables.combineLatest(this, other)
}

/**
 * Pairs every emitted value with the value emitted before it. The first value is paired with itself.
 * When [filterChanges] is true, only pairs whose values differ are emitted.
 *
 * @return pair of old value and new value
 */
fun <T> Observable<T>.distinctChanges(filterChanges: Boolean = false): Observable<Pair<T, T>> {
    // Each value starts as (v, v), so the first pair holds the same value twice.
    return this.map<Pair<T, T>> { it to it }
            .scan { (_, prevValue), (_, currentValue) ->
                prevValue to currentValue
            }.compose {
                // With filterChanges, the first (v, v) pair is dropped as well, since its values
                // are equal.
                if (filterChanges) {
                    it.filter { (before, after) -> before != after }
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
fun <T> Observable<T>.bindToView(view: View, consumer: (T) -> Unit): Disposable {
    // Values reach the main thread before consumer, so consumer can touch the view.
    return this.observeOnMainThread().compose(RxLifecycleAndroid.bindView(view)).subscribe { consumer(it) }
}

/**
 * Observes this stream on the main thread, binds it to the given [lifecycleProvider] and passes
 * every value to [consumer] while the provider is still alive.
 *
 * @param lifecycleProvider the lifecycle the stream is bound to
 * @param consumer that should consume the stream of data. Can be null.
 * @return disposable to stop the binding
 */
fun <T> Observable<T>.bindToLifecycle(
    lifecycleProvider: LifecycleProvider<*>,
    consumer: ((T) -> Unit)? = null
): Disposable {
    // The filter drops values once the provider is no longer alive. With a null consumer, values
    // are still received and then discarded.
    return this.observeOnMainThread().compose(lifecycleProvider.bindToLifecycle<T>()).filter { isLifecycleAlive(lifecycleProvider) }.subscribe { consumer?.invoke(it) }
}

/**
 * Providers of any other type always count as alive.
 */
private fun isLifecycleAlive(lifecycleProvider: LifecycleProvider<*>): Boolean {
    if (lifecycleProvider is RxController) {
        if (lifecycleProvider.isDestroyed) {
            return false
        }
    } else if (lifecycleProvider is RxActivity) {
        // The cast needs every RxActivity provider to be an Activity, or it throws ClassCastException.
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
fun <T> Flowable<T>.observeOnIo(): Flowable<T> = this.observeOn(Schedulers.io())

fun <T> Observable<T>.observeOnIo(): Observable<T> {
    return this.observeOn(Schedulers.io())
}

fun <T> Single<T>.observeOnIo(): Single<T> {
    return this.observeOn(Schedulers.io())
}

fun <T> Observable<T>.observeOnMainThread(): Observable<T> {
    return this.observeOn(AndroidSchedulers.mainThread())
}
