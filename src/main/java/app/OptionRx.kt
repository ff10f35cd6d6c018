/*
 * Rx helpers that keep only LibraryItem values, unwrapped, and wrap nullables as Option.
 */
package app

import io.reactivex.Flowable
import io.reactivex.Observable

fun <T> Flowable<out Option<T>>.filterSome(): Flowable<T> = ofType(LibraryItem::class.java).map { it.value as T }

fun <T> Observable<out Option<T>>.filterSome(): Observable<T> = ofType(LibraryItem::class.java).map { it.value as T }

fun <T> T?.toOption(): Option<T> = this?.let(::LibraryItem) ?: None
