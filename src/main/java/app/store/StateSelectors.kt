/*
 * Turns a stream of app states into a stream of selected values that emits only when the mapper
 * returns a different Holder instance.
 */
package app.store

import app.extensions.pairWithNullPrevious
import app.state.AppState
import app.state.Holder
import io.reactivex.Observable

fun <T> Observable<AppState>.selectValues(
  mapper: (AppState) -> Holder<T>
): Observable<T> {
  return this.map(applyMapper(mapper))
    .pairWithNullPrevious()
    .filter(hasChanged())
    .map(extractValue())
}

private fun <T> applyMapper(mapper: (AppState) -> Holder<T>) = { appState: AppState ->
  mapper(appState)
}

private fun <T> hasChanged(): (Pair<Holder<T>?, Holder<T>>) -> Boolean {
  return { (previous, current) ->
    current !== previous
  }
}

private fun <T> extractValue() = { pair: Pair<Holder<T>?, Holder<T>> ->
  pair.second.value
}
