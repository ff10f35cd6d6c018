/*
 * Builds each new AppState by passing every slice of the previous state, with the same action, to
 * that slice's reducer and assembling the results. The dialog and player slices use chains built
 * with the private combine, where each reducer receives the state the one before it returned.
 */
package app.reducers

import app.state.AppState
import app.store.Action

/**
 * The chains are rebuilt on every call. combine associates to the left, so an action runs
 * mainNavReducer, then playbackReducer, progressReducer and finally sessionReducer. Every slice is
 * reduced for every action; the slice reducers shown return their input unchanged for actions they
 * do not handle.
 */
val rootReducer: Reducer<AppState> = { state, action ->

    val dialogReducer =
        mainNavReducer combine
                playbackReducer combine
                progressReducer combine
                sessionReducer

    val playerReducer =
        PlayerReducer.playerControlReducer combine PlayerReducer.playerStatusReducer

    AppState(
        appLifecycleState = lifecycleReducer(
            state.appLifecycleState,
            action
        ),
        authState = authReducer(state.authState, action),
        billingState = billingReducer(state.billingState, action),
        connectionState = connectionReducer(
            state.connectionState,
            action
        ),
        deviceState = authStateReducer(state.deviceState, action),
        dialogState = dialogReducer(state.dialogState, action),
        helpState = helpReducer(state.helpState, action),
        languageState = LanguageReducer.reducer(state.languageState, action),
        libraryState = FavouritesReducer.reducer(state.libraryState, action),
        mainNavState = NavigationReducer.reducer(state.mainNavState, action),
        mediaDownloadQueueState = AuthReducer.reducer(state.mediaDownloadQueueState, action),
        notificationState = AuthorizationReducer.reducer(state.notificationState, action),
        playerState = playerReducer(state.playerState, action),
        profileState = ChartsReducer.reducer(state.profileState, action),
        purchaseState = PurchaseReducer.reducer(state.purchaseState, action),
        silentPushState = SelectionReducer.reducer(state.silentPushState, action)
    )
}

/** Runs this reducer, then [other] on its result. */
private infix fun <T> ((T, Action) -> T).combine(other: (T, Action) -> T): (T, Action) -> T =
    { state, action -> other(this(state, action), action) }
