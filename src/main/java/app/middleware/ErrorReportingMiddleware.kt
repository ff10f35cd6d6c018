/*
 * Middleware that logs every action and passes it on. For auth, app lifecycle, connection,
 * language, main-navigation and purchase actions, it first writes the action's text to the error
 * reporter under two keys.
 */
package app.middleware

import app.logging.ErrorMonitorHub
import app.logging.logger
import app.state.AppState
import app.store.Action
import de.raldarel.android.redux.action.AppLifecycleAction
import de.raldarel.android.redux.action.AuthAction
import de.raldarel.android.redux.action.ConnectionAction
import de.raldarel.android.redux.action.LanguageAction
import de.raldarel.android.redux.action.MainNavAction
import de.raldarel.android.redux.action.PurchaseAction

class ErrorReportingMiddleware(
    private val errorReporter: ErrorMonitorHub
) : (AppState, Action, (Action) -> Unit) -> Unit {

    private val logger = logger()

    /**
     * A nested class Bar inside Foo gives "Foo.Bar". A top-level class has no declaring class, so
     * it uses its qualified name, e.g. "app.Bar.Bar".
     */
    private fun describeAction(action: Action): String {
        val actionClass = action.javaClass;
        val lastActionGroup =actionClass.declaringClass?.simpleName ?: actionClass.name
        val lastActionName = actionClass.simpleName
        return "$lastActionGroup.${lastActionName}"
    }

    /**
     * One key per group, e.g. "Last Foo", so each group keeps only its latest action, while
     * describeAction's key keeps the latest one per action type.
     */
    private fun describeLastAction(action: Action): String {
        val actionClass = action.javaClass;
        val lastActionGroup =actionClass.declaringClass?.simpleName ?: actionClass.name
        return "Last ${lastActionGroup}"
    }

    /**
     * Matching is by type, so subtypes of these groups are reported as well.
     */
    private fun shouldReport(action: Action): Boolean {
        return when (action) {
            is AuthAction,
            is AppLifecycleAction,
            is ConnectionAction,
            is LanguageAction,
            is MainNavAction,
            is PurchaseAction -> true
            else -> false
        }
    }

    override fun invoke(state: AppState, action: Action, nextDispatcher: (Action) -> Unit) {
        logger.debug("Set action: $action")

        if (shouldReport(action)) {
          errorReporter.setKeyValue(
              key = describeLastAction(action),
              value = action.toString()
          )
          errorReporter.setKeyValue(
              key = describeAction(action),
              value = action.toString()
          )
        }
        nextDispatcher(action)
    }
}
