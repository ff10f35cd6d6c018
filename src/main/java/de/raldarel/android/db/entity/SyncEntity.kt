/*
 * Contract for entities carrying both a String id and a Long _id.
 */
package de.raldarel.android.db.entity

import androidx.room.PrimaryKey

interface SyncEntity {
    var id: String

    var _id: Long
}
