/*
 * Course topic record synced as a SyncEntity, with both identifiers, a name, optional description
 * and sort order.
 */
package de.raldarel.android.db.entity.v3

import de.raldarel.android.db.entity.SyncEntity

data class CourseTopic(
    override var _id: Long = 0,
    override var id: String = "",
    var name: String = "",
    var description: String? = null,
    var sortIndex: Int = 0,
) : SyncEntity
