/*
 * Turns Room invalidations of any table in LibraryTables into a Unit stream. The subject starts
 * with Unit, so each new subscriber gets one emission right away.
 */
package library

import androidx.room.InvalidationTracker
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Observes all tables relevant for the library screen
 */
object ContentTablesObserver :
    InvalidationTracker.Observer(LibraryTables) {

    private val subject = BehaviorSubject.createDefault(Unit)

    val updates: Observable<Unit> = subject

    override fun onInvalidated(tables: Set<String>) {
        subject.onNext(Unit)
    }
}
