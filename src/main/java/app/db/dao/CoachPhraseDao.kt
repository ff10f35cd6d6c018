/*
 * Room DAO over coach_phrases, built on EntitySynchronizer, giving a full read, a nullable lookup
 * by id and an Observable of the phrases of one section.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Query
import de.raldarel.android.db.entity.CoachPhrase
import io.reactivex.Observable

@Dao
abstract class CoachPhraseDao: EntitySynchronizer<CoachPhrase>() {

    @Query("SELECT * FROM coach_phrases")
    abstract fun getAll(): List<CoachPhrase>

    @Query("SELECT * FROM coach_phrases WHERE id == :id")
    abstract fun findById(id: String): CoachPhrase?

    @Query("SELECT * FROM coach_phrases WHERE sectionId == :sectionId")
    abstract fun observeBySectionId(sectionId: String): Observable<List<CoachPhrase>>
}
