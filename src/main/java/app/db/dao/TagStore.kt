/*
 * Storage contract for tags: a bulk replace through updateAll, which clears before inserting, plus
 * lookups by id, parent, group and owner.
 */
package app.db.dao

import de.raldarel.android.db.entity.Tag

interface TagStore {
    fun insertAll(programs: List<Tag>)
    fun clear()

    fun updateAll(tags: List<Tag>) {
        clear()
        insertAll(tags)
    }

    fun findById(id: String): Tag?

    fun findByParentId(parentId: String): List<Tag>?

    fun findByGroup(group: String): List<Tag>?

    fun findByOwner(owner: String): List<Tag>?
}
