/*
 * Room DAO for SingleTopic that takes all its behaviour from EntitySynchronizer.
 */
package app.db.dao

import androidx.room.Dao
import de.raldarel.android.db.entity.v3.SingleTopic

@Dao
abstract class SingleTopicDao: EntitySynchronizer<SingleTopic>()
