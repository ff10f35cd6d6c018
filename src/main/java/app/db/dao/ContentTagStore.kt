/*
 * Storage contract for content tags, whose updateAll replaces every row by clearing first and then
 * inserting.
 */
package app.db.dao

import de.raldarel.android.db.entity.ContentTag

interface ContentTagStore {
    fun insertAll(contentTags: List<ContentTag>)
    fun clear()

    fun updateAll(contentTags: List<ContentTag>) {
        clear()
        insertAll(contentTags)
    }
}
