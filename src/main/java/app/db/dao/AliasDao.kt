/*
 * Reads, observes and replaces rows of the aliases table through Room. Multi-id lookups go through
 * protected IN queries whose rows come back in database order, and public wrappers reorder them to
 * match the caller's id set. replaceAliases clears the table and then inserts, inside one
 * transaction.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import de.raldarel.android.db.entity.Alias
import io.reactivex.Observable

@Dao
abstract class AliasDao {


    @Query("SELECT * FROM aliases WHERE id == :id")
    abstract fun findAliasById(id: String): Alias?

    @JvmSuppressWildcards
    @Query("SELECT * FROM aliases WHERE id in (:ids)")
    protected abstract fun queryAliasesByIds(ids: Set<String>): List<Alias>

    @JvmSuppressWildcards
    @Query("SELECT * FROM aliases WHERE id in (:ids)")
    protected abstract fun queryObservableByIds(ids: Set<String>): Observable<List<Alias>>

    @Query("SELECT * FROM aliases WHERE id = :id")
    abstract fun observeAliasById(id: String): Observable<List<Alias>>


    // Results follow the order of the requested ids; unknown ids are skipped.
    @JvmSuppressWildcards
    @Transaction
    open fun findAliasesByIds(ids: Set<String>): List<Alias> {
        // Example: with ids iterated as b, a, z and stored rows a and b, the result is [b, a].
        // Each id scans the fetched list, so the cost grows with the number of ids times the
        // number of rows.
        val aliases = queryAliasesByIds(ids)
        return ids.mapNotNull { id -> aliases.find { it.id == id } }
    }

    @JvmSuppressWildcards
    @Transaction
    open fun observeAliasesByIds(ids: Set<String>): Observable<List<Alias>> {
        // The same reordering runs again on every emission of the underlying query.
        return queryObservableByIds(ids)
            .map { aliases ->
                ids.mapNotNull { id -> aliases.find { it.id == id } }
            }
    }


    @Insert
    abstract fun insertAliases(list: List<Alias>)

    @Query("DELETE FROM aliases")
    abstract fun clearAliases()

    @Transaction
    open fun replaceAliases(aliases: List<Alias>) {
        // Clearing first makes the list replace the stored aliases instead of adding to them, and
        // @Transaction groups both calls.
        clearAliases()
        insertAliases(aliases)
    }
}
