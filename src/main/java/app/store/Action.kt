package app.store

/**
 * What the store's reducers and middlewares take; app.action.Action implements it.
 */
interface Action
