/*
 * Room DAO over coach_filters, built on EntitySynchronizer. It adds lookups by section and by
 * option, a full read that CoachRepository passes as the current rows, and row counts for a
 * parameter and value pair.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Query
import de.raldarel.android.db.entity.CoachFilter

@Dao
abstract class CoachFilterDao:  EntitySynchronizer<CoachFilter>() {

    @Query("SELECT * FROM coach_filters WHERE sectionId == :sectionId")
    abstract fun findBySectionId(sectionId:String):  List<CoachFilter>

    @Query("SELECT * FROM coach_filters WHERE optionId == :optionId")
    abstract fun findByOptionId(optionId: String):  List<CoachFilter>

    @Query("SELECT * FROM coach_filters")
    abstract fun getAll():  List<CoachFilter>

    /**
     * Counts rows whose parameter and value both match exactly, and returns zero when none do.
     */
    @Query("SELECT COUNT(*) FROM coach_filters WHERE parameter = :parameter AND value = :value")
    abstract fun countByParameter(parameter: CoachFilter.Parameter, value: String): Int

    @Query("SELECT COUNT(*) FROM coach_filters WHERE parameter = :parameter AND  value = :value")
    abstract fun countByParameterAndValue(parameter: CoachFilter.Parameter, value: String): Int

}
