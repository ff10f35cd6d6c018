/*
 * Builds an EnvironmentData snapshot on each call by reading campaign IDs and segment IDs
 * synchronously from their two data-access objects, with no caching.
 */
package app.tracking

import app.db.dao.CampaignCache
import app.db.dao.SegmentStore

class EnvironmentRepository(
    private val abCampaignsDao: CampaignCache,
    private val segmentsDao: SegmentStore
) {
    fun loadEnvironmentData(): EnvironmentData {
        return EnvironmentData(
            abCampaigns = abCampaignsDao.getCampaignIds(),
            segments = segmentsDao.getSegmentIds(),
        )
    }
}
