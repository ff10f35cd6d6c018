/*
 * Pairs a meditation with an integer count of matches.
 */
package content

import de.raldarel.android.db.view.Meditation

data class MatchedMeditation(
        val meditation: Meditation,
        val matchCount: Int)
