/*
 * Stores topics; replaceAll clears the store and refills it, and subclasses may override that.
 */
package app.db.dao

import de.raldarel.android.db.entity.Topic

abstract class TopicSyncer {
    abstract fun getAll(): List<Topic>
    abstract fun clear()
    abstract fun insertAll(contentTags: List<Topic>)
    open fun replaceAll(topics: List<Topic>) {
        clear()
        insertAll(topics)
    }

    abstract fun findByName(name: String): Topic?
}
