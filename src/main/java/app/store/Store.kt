/*
 * Defines reading, observing and dispatching for the app state; observeState simply delegates to
 * select.
 */
package app.store

import app.action.Action
import app.state.AppState
import app.state.Holder
import io.reactivex.Observable

interface Store {
    fun <T> select(mapper: (AppState) -> Holder<T>): Observable<T>

    fun <T> observeState(mapper: (AppState) -> Holder<T>): Observable<T> = select(mapper)

    fun dispatch(action: Action)

    val state: AppState
}
