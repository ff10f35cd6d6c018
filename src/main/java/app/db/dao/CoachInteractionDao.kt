/*
 * Room DAO over coach_interactions, built on EntitySynchronizer, with one-shot reads, a nullable
 * lookup by id and a Flowable that emits again whenever the table changes.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Query
import de.raldarel.android.db.entity.CoachInteraction
import io.reactivex.Flowable

@Dao
abstract class CoachInteractionDao:  EntitySynchronizer<CoachInteraction>() {
    /**
     * The sectionId argument is compared with the itemId column.
     */
    @Query("SELECT * FROM coach_interactions WHERE itemId = :sectionId")
    abstract fun findBySectionId(sectionId: String): List<CoachInteraction>

    @Query("SELECT * FROM coach_interactions")
    abstract fun getAll(): List<CoachInteraction>

    @Query("SELECT * FROM coach_interactions WHERE id == :id")
    abstract fun findById(id: String): CoachInteraction?

    @Query("SELECT * FROM coach_interactions")
    abstract fun observeAll(): Flowable<List<CoachInteraction>>

}
