/*
 * Room DAO over coach_sections, built on EntitySynchronizer, reading all sections once or as a
 * Flowable and finding one section by id or by tag.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Query
import de.raldarel.android.db.entity.CoachSection
import io.reactivex.Flowable

@Dao
abstract class CoachSectionDao: EntitySynchronizer<CoachSection>() {

    @Query("SELECT * FROM coach_sections ")
    abstract fun getAll():  List<CoachSection>

    @Query("SELECT * FROM coach_sections ")
    abstract fun observeAll(): Flowable<List<CoachSection>>

    @Query("SELECT * FROM coach_sections where id =:id")
    abstract fun findById(id: String): CoachSection

    /**
     * Returns null when no section has the tag.
     */
    @Query("SELECT * FROM coach_sections where tag =:tag")
    abstract fun findByTag(tag: String): CoachSection?

}
