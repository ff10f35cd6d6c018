/*
 * A Reducer takes a state slice and an action and returns the next state; each alias names it for
 * one slice.
 */
package app.reducers

import app.state.AppLifecycleState
import app.state.AuthState
import app.state.ConnectionState
import app.state.DeviceState
import app.state.DialogState
import app.store.Action

typealias Reducer<S> = (S, Action) -> S
typealias AppLifecycleReducer = Reducer<AppLifecycleState>
typealias AuthStateReducer = Reducer<AuthState>
typealias DeviceReducer = Reducer<DeviceState>
typealias ConnectionReducer = Reducer<ConnectionState>
typealias DialogReducer = Reducer<DialogState>
