/*
 * Room DAO over coach_options, built on EntitySynchronizer, reading options by section, by id or
 * all at once.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Query
import de.raldarel.android.db.entity.CoachOption

@Dao
abstract class CoachOptionDao:  EntitySynchronizer<CoachOption>() {
    @Query("SELECT * FROM coach_options WHERE sectionId = :sectionId")
    abstract fun findBySectionId(sectionId: String):  List<CoachOption>

    @Query("SELECT * FROM coach_options WHERE id == :id")
    abstract fun findById(id: String): CoachOption

    /**
     * Full read that CoachRepository passes as the current rows.
     */
    @Query("SELECT * FROM coach_options")
    abstract fun getAll():  List<CoachOption>

}
