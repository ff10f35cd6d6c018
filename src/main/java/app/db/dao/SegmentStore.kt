/*
 * Room query interface for the segments table and its segment ids. replaceSegments clears the
 * stored rows before inserting the new list, so the table ends up holding only the given items.
 */
package app.db.dao

import androidx.room.Insert
import androidx.room.Query
import de.raldarel.android.db.entity.Segment
import io.reactivex.Observable

interface SegmentStore {

    @Insert
    fun insertSegments(items: List<Segment>)

    @Query("DELETE FROM segments")
    fun clearSegments()

    @Query("SELECT id FROM segments")
    fun observeSegmentIds(): Observable<List<String>>

    @Query("SELECT id FROM segments")
    fun getSegmentIds(): List<String>

    fun replaceSegments(items: List<Segment>) {
        clearSegments()
        insertSegments(items)
    }
}
