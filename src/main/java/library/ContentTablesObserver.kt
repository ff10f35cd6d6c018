package library

import androidx.room.InvalidationTracker
import kb.o_2
import mc.a_2

/**
 * Observes all tables relevant for the library screen
 */
object ContentTablesObserver :
    InvalidationTracker.Observer(LibraryTables) {

    private val subject = a_2.R0(Unit)

    val updates: o_2<Unit> = subject

    /**
     * Any change to any LibraryTables table emits one Unit; which tables changed is ignored.
     */
    override fun onInvalidated(tables: MutableSet<String>) {
        subject.e(Unit)
    }
}
