/*
 * Holds the single application store: a ReducerStore seeded with default sub-states, wrapped in
 * error reporting and action history middlewares, and mirrored into a BehaviorSubject for
 * observers. Each reduced state is pushed into the subject, which select reads through
 * selectValues, while state reads the ReducerStore directly. Dispatch goes straight to the
 * ReducerStore.
 */
package app.store

import app.action.Action
import app.logging.ErrorMonitorHub
import app.middleware.ActionHistoryMiddleware
import app.middleware.ErrorReportingMiddleware
import app.reducers.rootReducer
import app.state.AppLifecycleState
import app.state.AppState
import app.state.AuthState
import app.state.BillingState
import app.state.ConnectionState
import app.state.DeviceState
import app.state.DialogState
import app.state.Holder
import app.state.HelpState
import app.state.LanguageState
import app.state.LibraryState
import app.state.MainNavState
import app.state.MediaDownloadQueueState
import app.state.NotificationState
import app.state.PlayerState
import app.state.ProfileState
import app.state.PurchaseState
import app.state.SilentPushState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object AppStore : Store {
  private val initialState = AppState(
    appLifecycleState = AppLifecycleState(),
    authState = AuthState(),
    billingState = BillingState(),
    connectionState = ConnectionState(),
    deviceState = DeviceState(),
    dialogState = DialogState(),
    helpState = HelpState(),
    languageState = LanguageState(),
    libraryState = LibraryState(),
    mainNavState = MainNavState(),
    mediaDownloadQueueState = MediaDownloadQueueState(),
    notificationState = NotificationState(),
    playerState = PlayerState(),
    profileState = ProfileState(),
    purchaseState = PurchaseState(),
    silentPushState = SilentPushState()
  )

  /**
   * Seeded with the initial state so that new subscribers receive the current state immediately,
   * even before any dispatch.
   */
  private val stateSubject = BehaviorSubject.createDefault(initialState)


  private val store = run {
    // Both middlewares share the same hub instance
    val errorMonitorHub = ErrorMonitorHub()
    ReducerStore(
      initialState = initialState,
      reducer = rootReducer,
      middlewares = *arrayOf(
        ErrorReportingMiddleware(
          errorMonitorHub
        ),
        ActionHistoryMiddleware(
          errorMonitorHub
        )
      )
    ).apply {
      subscribe { stateSubject.onNext(it) }
    }
  }


  override fun <T> select(mapper: (AppState) -> Holder<T>): Observable<T> = stateSubject.selectValues(mapper)
  override fun dispatch(action: Action) {
    store.dispatch(action)
  }

  fun getStateSubject(): BehaviorSubject<AppState> = stateSubject

  /**
   * The ReducerStore assigns its new state before notifying subscribers, so this value is already
   * current when the subject emits.
   */
  override val state: AppState
    get() = store.getState()
}
