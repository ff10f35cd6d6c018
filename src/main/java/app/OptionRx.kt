package app

import kb.h_2
import kb.o_2

fun <T> h_2<out Option<T>>.filterSome(): h_2<T> = I(LibraryItem::class.java).F { it.value as T }

fun <T> o_2<out Option<T>>.filterSome(): o_2<T> = g0(LibraryItem::class.java).Z { it.value as T }

/**
 * Null maps to None; any non-null value is wrapped in LibraryItem.
 */
fun <T> T?.toOption(): Option<T> = this?.let(::LibraryItem) ?: None
