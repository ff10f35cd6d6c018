/*
 * Room entity holding one text or image phrase with a Style, ordered by sortIndex and tied to an
 * optionId; Room autogenerates the Long _id key.
 */
package de.raldarel.android.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CoachPhrase(
    @PrimaryKey(autoGenerate = true)
    override var _id: Long,

    override var id: String,

    val text: String?,

    val style: Style,

    val sortIndex: Int,

    val optionId: String?,

    val imageUrl: String?

) : SyncEntity {

    enum class Style {

        Normal,
        Bold,
        Image,
        Bullet

    }
}
