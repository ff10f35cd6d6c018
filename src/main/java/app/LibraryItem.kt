package app

/**
 * The Option that holds a value.
 */
data class LibraryItem<out T>(val value: T) : Option<T>()
