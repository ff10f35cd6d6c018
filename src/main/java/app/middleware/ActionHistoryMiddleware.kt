/*
 * Middleware that keeps the ten most recent actions, newest first, in one error-reporter entry,
 * then passes each action on.
 */
package app.middleware

import app.logging.ErrorMonitorHub
import app.state.AppState
import app.store.Action
import java.util.LinkedList

class ActionHistoryMiddleware(
    private val errorReporter: ErrorMonitorHub
) : (AppState, Action, (Action) -> Unit) -> Unit {

    private val lastActions = LinkedList<Action>()
    private val label = "Last actions (newest to oldest)"

    override fun invoke(state: AppState, action: Action, nextDispatcher: (Action) -> Unit) {
        lastActions.addFirst(action)
        // Adding before trimming caps the list at ten, so the eleventh action pushes out the
        // oldest one.
        if (lastActions.size > 10) {
            lastActions.removeLast()
        }
        errorReporter.setKeyValue(label, lastActions.toString())
        nextDispatcher(action)
    }

    companion object
}
