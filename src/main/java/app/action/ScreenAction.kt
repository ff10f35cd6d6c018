/*
 * Screen open and close actions, both singleton objects with no payload.
 */
package app.action

sealed class ScreenAction : Action() {
    object Open : ScreenAction()
    object Close : ScreenAction()
}
