/*
 * Room entity holding one partner program row per id. Both images are embedded as column groups in
 * the same table.
 */
package de.raldarel.android.db.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import content.Image

/**
 * Distinct embedded prefixes keep the two Image column sets from colliding.
 */
@Entity(tableName = PartnerProgram.TABLE_NAME)
data class PartnerProgram(
    @PrimaryKey val id: String,
    val programName: String,
    val partnerName: String,
    val title: String?,
    val backgroundColor: String,
    val uri: String?,
    val salesTargetUri: String?,
    @Embedded(prefix = "background_image_") val backgroundImage: Image?,
    @Embedded(prefix = "logo_image_") val logoImage: Image?
) {
    companion object {
        const val TABLE_NAME: String = "partner_program"
    }
}
