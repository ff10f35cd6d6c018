package de.raldarel.android.db.entity

import androidx.room.PrimaryKey

interface SyncEntity {
    var id: String

    @PrimaryKey(autoGenerate = true) var _id: Long
}
