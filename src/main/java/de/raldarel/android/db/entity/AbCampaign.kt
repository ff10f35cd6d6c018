/*
 * Room entity mapped to table ab_campaign; its single string column local_id is the primary key.
 */
package de.raldarel.android.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = AbCampaign.TABLE_NAME)
data class AbCampaign(
    @PrimaryKey
    @ColumnInfo(name = "local_id")
    val id: String = ""
) {

    // CONSTANTS

    companion object {
        const val TABLE_NAME: String = "ab_campaign"
    }


}
