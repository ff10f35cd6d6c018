package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * An element of the coroutine context that keeps state attached to the coroutine context.
 */
public interface ContextStateElement<S> : CoroutineContext.Element {

    /**
     * Update state of the context and return an old state that should be used to [restoreContextState]
     */
    public fun updateContextState(context: CoroutineContext): S

    /**
     * Restore state of the context after [updateContextState].
     */
    public fun restoreContextState(context: CoroutineContext, state: S)
}
