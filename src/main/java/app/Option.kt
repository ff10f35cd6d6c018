/*
 * Optional value: a LibraryItem holds a value, None holds nothing.
 */
package app

sealed class Option<out T> {

    fun getOrNull(): T? = when (this) {
        is LibraryItem<T> -> value
        None -> null
    }
}
