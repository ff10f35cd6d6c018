package app.store

/**
 * What ReducerStore.subscribe hands back.
 */
interface Subscription
