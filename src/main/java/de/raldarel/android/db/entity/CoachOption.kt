/*
 * Room entity tying an option to its section via a nullable CoachSection.TABLE_NAME + "_ref"
 * column; Room autogenerates the Long _id primary key.
 */
package de.raldarel.android.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CoachOption(
    @PrimaryKey(autoGenerate = true)
    override var _id: Long,

    override var id: String,

    /**
     * which section is this option part of?
     */
    @ColumnInfo(name = CoachSection.TABLE_NAME + "_ref")
    val sectionId: String?

) : SyncEntity
