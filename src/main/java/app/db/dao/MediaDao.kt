/*
 * Room DAO over the media table, looked up mostly by md5. It reads rows once or as Flowables by
 * md5, id, status and file type, and counts rows in a given status. upsertMedia finds a row by md5
 * and then updates or inserts it, inside one transaction.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import de.raldarel.android.db.entity.Media
import io.reactivex.Flowable
import io.reactivex.Observable

@Dao
abstract class MediaDao {


    @Query("SELECT * FROM media ")
    abstract fun getAllMedia(): List<Media>

    @Query("SELECT * FROM media ")
    abstract fun observeAllMedia(): Flowable<List<Media>>

    @Insert
    abstract fun insertMedia(medium: Media)

    @Update
    abstract fun updateMedia(medium: Media)

    @Delete
    abstract fun deleteMedia(medium: Media)

    @Query("SELECT * FROM media WHERE md5 = :md5 ")
    abstract fun findByMd5(md5: String): Media?

    @Query("SELECT * FROM media WHERE md5 IN (:md5s)")
    abstract fun observeByMd5s(md5s: List<String>): Flowable<List<Media>>

    @Query("SELECT * FROM media WHERE md5 = :md5")
    abstract fun observeByMd5(md5: String): Flowable<Media>

    @Query("SELECT * FROM media WHERE md5 IN (:md5s)")
    abstract fun findByMd5s(md5s: List<String>): List<Media>


    /**
     * Counts rows among the given md5s whose status matches; the status is DOWNLOADED unless
     * another is passed.
     */
    @Query("SELECT COUNT(1) FROM media WHERE md5 in (:md5s) AND status = :status")
    abstract fun countByStatus(md5s: List<String>, status: Media.Status = Media.Status.DOWNLOADED): Observable<Int>

    /**
     * LIKE makes % and _ in id act as wildcards; without them it matches the exact text, ignoring
     * ASCII case.
     */
    @Query("SELECT * FROM media WHERE media.id LIKE :id")
    abstract fun observeById(id: String): Flowable<Media>

    @Query("SELECT * FROM media WHERE status IN (:statuses)")
    abstract fun observeByStatuses(vararg statuses: Media.Status): Flowable<List<Media>>

    @Query("SELECT * FROM media WHERE status = :status AND fileType = :fileType")
    abstract fun observeByStatusAndType(
            status: Media.Status,
            fileType: Media.FileType
    ): Flowable<List<Media>>

    @Transaction
    open fun upsertMedia(media: Media): Boolean {
        // Returns true when a row with this md5 existed and was updated, and false when media was
        // inserted. The update keeps the stored row and takes only the new priority, and
        // withPriority also turns FAILED into QUEUED. Example: a stored FAILED row becomes QUEUED
        // with media's priority, and the call returns true.
        return findByMd5(media.md5)?.let { existingMedia ->
            updateMedia(existingMedia.withPriority(media.priority))
            true
        } ?: let {
            insertMedia(media)
            false
        }
    }


}
