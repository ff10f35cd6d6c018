/*
 * Pairs a partner program with an integer count of matches.
 */
package content

import de.raldarel.android.db.entity.PartnerProgram

data class MatchedPartnerProgram(
        val partnerProgram: PartnerProgram,
        val matchCount: Int)
