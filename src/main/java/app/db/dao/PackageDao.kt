/*
 * Room DAO over packages, built on EntitySynchronizer. It reads all rows once, as an Observable or
 * as a Flowable, tests whether any row exists, and finds one package by id or by id and type.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Query
import de.raldarel.android.db.entity.Package
import io.reactivex.Flowable
import io.reactivex.Observable

@Dao
abstract class PackageDao : EntitySynchronizer<Package>() {

    @Query("Select * FROM packages")
    abstract fun getAll(): List<Package>

    @Query("Select * FROM packages")
    abstract fun observeAll(): Observable<List<Package>>

    @Query("Select * FROM packages")
    abstract fun observeAllFlowable(): Flowable<List<Package>>

    /**
     * COUNT(*) > 0 yields 1 or 0, which is read as true or false.
     */
    @Query("Select COUNT(*) > 0 FROM packages")
    abstract fun hasPackages(): Boolean

    @Query("Select * FROM packages WHERE id == :id")
    abstract fun findById(id: String): Package?

    @Query("Select * FROM packages WHERE id == :id AND type == :type LIMIT 1")
    abstract fun findByIdAndType(id: String, type: String): Package?

}
