package app.db.dao

import app.logging.logger
import de.raldarel.android.db.entity.SyncEntity

/**
 * Syncs a stored list with a fresh one by matching on id, then sends each group to insert, update
 * or delete.
 */
abstract class EntitySynchronizer<T : SyncEntity> {

    abstract fun insert(newItems: List<T>)

    abstract fun update(newItems: List<T>)

    abstract fun delete(newItems: List<T>)

    /**
     * Stored items whose id is missing from newItems are deleted. An empty newItems therefore
     * deletes everything stored. Matching scans the other list for every item, so the cost grows
     * with stored count times new count.
     */
    open fun updateOrInsertAndClean(persistentItems: List<T>, newItems: List<T>) {
        val log = logger()
        log.verbose("Sync: Started updateOrInsertAndClean()")
        val syncTimeStarted = System.currentTimeMillis()

        //loop through all item that are existing in the new list
        //to determine the items which will be deleted
        val (itemsWithCorrespondingNewerVersion, itemsToRemove) = persistentItems.partition { persistentItem ->
            newItems.any { it.id == persistentItem.id }
        }

        val itemsToInsert = mutableListOf<T>()
        val itemsToUpdate = mutableListOf<T>()

        //loop through all new items to determine the list of item to insert and the list of item to update
        newItems.forEach { newItem ->
            itemsWithCorrespondingNewerVersion.find { persistentItem -> persistentItem.id == newItem.id }.also { persistentItem ->
                if (persistentItem == null) {
                    itemsToInsert.add(newItem)
                } else {
                    //update always the new internal db id :(
                    newItem._id = persistentItem._id
                    // The _id is copied before this comparison. That makes both sides carry the
                    // same local id, and update() receives the stored row's id. Note that this
                    // overwrites _id on the caller's objects.
                    val hasDiff = newItem != persistentItem
                    if (hasDiff) {
                        log.verbose("Different items:persistentItem $persistentItem, newItem $newItem ")
                        itemsToUpdate.add(newItem)
                    }
                }
            }
        }

        log.verbose("Sync: Inserting ${itemsToInsert.size} items")
        log.verbose("Sync: Updating  ${itemsToUpdate.size} items")
        log.verbose("Sync: Deleting  ${itemsToRemove.size} items")

        // The three lists never share an id. Each call runs even when its list is empty.
        insert(itemsToInsert)
        update(itemsToUpdate)
        delete(itemsToRemove)

        log.verbose("Sync: Completed in ${System.currentTimeMillis() - syncTimeStarted}ms")
    }

}
