@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Returns the intercepted form of this continuation, or this continuation itself.
 */
fun <T> Continuation<T>.intercepted(): Continuation<T> =
    when(this) {
        is ContinuationImpl -> intercepted()
        else -> this
    } as Continuation<T>
