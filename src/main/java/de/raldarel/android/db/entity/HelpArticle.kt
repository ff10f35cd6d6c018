/*
 * Room table row holding a question and answer, an optional scope and image URL and a sortIndex,
 * implementing SyncEntity's _id and id.
 */
package de.raldarel.android.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A help article
 */
@Entity(tableName = HelpArticle.TABLE_NAME)
data class HelpArticle(
  @PrimaryKey(autoGenerate = true)
  override var _id: Long = 0,

  override var id: String = "",

  val question: String = "",

  val answer: String = "",

  val scope: String? = null,

  val sortIndex: Int = 0,

  val imageUrl: String? = null
) : SyncEntity {
  companion object {
    const val TABLE_NAME = "help_article"
  }
}
