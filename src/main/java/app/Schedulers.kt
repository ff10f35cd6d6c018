/*
 * Runs a block once on the main thread or a new thread. It does this by subscribing an already
 * completed Completable on that scheduler, so the block runs in its completion callback.
 */
package app

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

// Protocol-relative URLs get an https scheme.
fun ensureScheme(url: String): String = when {
    url.startsWith("//") -> "https:$url"
    else -> url
}

/**
 * Disposing the returned handle before the scheduler runs the block skips it.
 */
fun subscribeOnMain(block: () -> Unit): Disposable =
    AndroidSchedulers.mainThread().subscribeOn(block)

fun subscribeOnNewThread(block: () -> Unit): Disposable =
    Schedulers.newThread().subscribeOn(block)

private fun Scheduler.subscribeOn(block: () -> Unit) = Completable.complete()
    .subscribeOn(this)
    .subscribe { block() }
