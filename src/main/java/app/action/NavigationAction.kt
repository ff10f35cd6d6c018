/*
 * Navigation actions with no payload, so each is a singleton object.
 */
package app.action

sealed class NavigationAction : Action() {
    object Back : NavigationAction()

    object Dismiss : NavigationAction()
}
