/*
 * Keeps a state value that a reducer replaces on each action, passing every action through a chain
 * of middlewares before reduction. Each middleware gets the current state, the action and the next
 * step; if it never calls next, the action is not reduced. After reduction every subscriber
 * receives the new state.
 */
package app.store

class ReducerStore<T>(initialState: T, private val reducer: (T, Action) -> T,
                      vararg middlewares: (T, Action, (Action) -> Unit) -> Unit) {

    @Volatile
    private var state: T = initialState
    private val subscribers: MutableList<(T) -> Unit> = mutableListOf()

    private val dispatchChain: List<(Action) -> Unit>

    init {
        val baseChain = mutableListOf<(Action) -> Unit>()
        baseChain.add { action -> applyAction(action) }
        // Wrap from the last middleware to the first so the first one runs outermost
        for (index in middlewares.size - 1 downTo 0) {
            val middleware = middlewares[index]
            // next is the current head, so after the loop the first middleware sits at index 0 and
            // the reducer step is last.
            val next = baseChain.first()
            baseChain.add(0, Middleware(middleware, this, next))
        }
        dispatchChain = baseChain
    }

    @Synchronized
    fun dispatch(action: Action): T {
        dispatchChain.first().invoke(action)
        return state
    }

    private class Middleware<T>(
        private val middleware: (T, Action, (Action) -> Unit) -> Unit,
        private val store: ReducerStore<T>,
        private val next: (Action) -> Unit
    ) : (Action) -> Unit {
        override fun invoke(action: Action) {
            middleware(store.getState(), action, next)
        }
    }

    private fun applyAction(action: Action) {
        state = reducer(state, action)
        subscribers.forEach { it(state) }
    }

    fun getState(): T = state

    fun subscribe(subscriber: (T) -> Unit): Subscription {
        subscribers.add(subscriber)
        return object : Subscription {

        }
    }
}
