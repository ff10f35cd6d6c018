/*
 * Holds one synced single topic record with its ids, name, optional description and sort index.
 */
package de.raldarel.android.db.entity.v3

import de.raldarel.android.db.entity.SyncEntity

data class SingleTopic(
    override var _id: Long = 0,
    override var id: String = "",
    var name: String = "",
    var description: String? = null,
    var sortIndex: Int = 0
) : SyncEntity
