/*
 * Room table row for a media file, holding its name, optional path, URI, MD5 string and FileType,
 * plus a Status and a Priority.
 */
package de.raldarel.android.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Media.TABLE_NAME)
data class Media(
  @PrimaryKey(autoGenerate = true) val id: Long = 0L,
  val filename : String,
  val filePath : String? = null,
  val fileUri : String,
  val fileType: FileType,
  val md5: String,
  val status: Status,
  val priority: Priority

) {
  enum class FileType {
    AUDIO,
    VIDEO,
    IMAGE,
  }

  enum class Status {
    QUEUED,
    DOWNLOADING,
    FAILED,
    DOWNLOADED,
  }

  /**
   * Ordinals rise in declaration order, so HOT compares greater than LOW.
   */
  enum class Priority {
    LOW,
    MEDIUM,
    HIGH,
    HOT,
  }

  companion object {
    const val TABLE_NAME = "media"
  }
    
}
