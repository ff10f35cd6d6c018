package de.raldarel.android.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An _id of 0 lets Room assign a new row id on insert.
 */
@Entity
data class CoachSection(
    @PrimaryKey(autoGenerate = true)
    override var _id: Long,
    override var id: String,
    val isEntryPoint: Boolean,
    val slug: SectionSlug?,
    val defaultTargetId: String?
) : SyncEntity {
    companion object {
        const val TABLE_NAME = "coach_section"
    }
}
