/*
 * Room DAO for MeditationV3 that takes all its behaviour from EntitySynchronizer.
 */
package app.db.dao

import androidx.room.Dao
import de.raldarel.android.db.entity.v3.MeditationV3

@Dao
abstract class MeditationV3Dao: EntitySynchronizer<MeditationV3>()
