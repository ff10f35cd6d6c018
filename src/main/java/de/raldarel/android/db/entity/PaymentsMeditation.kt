/*
 * Room entity keyed by id that stores a meditation's audio and optional video details as embedded
 * columns of a single row.
 */
package de.raldarel.android.db.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import de.raldarel.android.db.view.Meditation

@Entity(tableName = PaymentsMeditation.TABLE_NAME)
data class PaymentsMeditation(
    @PrimaryKey val id: String,
    @Embedded val audio: Meditation.Audio,
    @Embedded val video: Meditation.Video?
) {
    companion object {
        const val TABLE_NAME = "payments_meditation"
    }
}
