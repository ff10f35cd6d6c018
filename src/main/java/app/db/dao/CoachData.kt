/*
 * Bundles the five coach entity lists that CoachRepository.replaceCoachData writes, one list for
 * each coach DAO.
 */
package app.db.dao

import de.raldarel.android.db.entity.CoachFilter
import de.raldarel.android.db.entity.CoachInteraction
import de.raldarel.android.db.entity.CoachOption
import de.raldarel.android.db.entity.CoachPhrase
import de.raldarel.android.db.entity.CoachSection

data class CoachData(
    val sections: List<CoachSection>,
    val options: List<CoachOption>,
    val  filters: List<CoachFilter>,
    val phrases: List<CoachPhrase>,
    val interactions: List<CoachInteraction>
)
