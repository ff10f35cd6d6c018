/*
 * Supplies the list of known ids for the two list-valued filter parameters: campaign ids from the
 * campaign cache and segment ids from the segment store; any other parameter throws.
 */
package app.coach.filter

import app.db.dao.CampaignCache
import app.db.dao.SegmentStore
import de.raldarel.android.db.entity.CoachFilter.Parameter
import de.raldarel.android.db.entity.CoachFilter.Parameter.*

class AbCampaignSegmentSupplier(
    private val abCampaignsDao: CampaignCache,
    private val segmentsDao: SegmentStore
) : (Parameter) -> List<String> {

    override fun invoke(parameter: Parameter): List<String> = when (parameter) {
        ON_AB_CAMPAIGN -> abCampaignsDao.getCampaignIds()
        IS_IN_SEGMENT -> segmentsDao.getSegmentIds()
        else -> error("This value supplier is not capable of handling $parameter")
    }
}
