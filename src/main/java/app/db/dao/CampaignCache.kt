/*
 * Keeps the ids stored in ab_campaigns, readable once or as an observable stream, and swaps the
 * whole table through replaceCampaigns.
 */
package app.db.dao

import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import de.raldarel.android.db.entity.AbCampaign
import io.reactivex.Observable

abstract class CampaignCache {

    @Transaction
    open fun replaceCampaigns(items: List<AbCampaign>) {
        // Clearing first makes items replace the stored campaigns instead of adding to them;
        // @Transaction groups both calls.
        clearCampaigns()
        insertCampaigns(items)
    }

    @Insert
    abstract fun insertCampaigns(items: List<AbCampaign>)

    @Query("SELECT id FROM ab_campaigns")
    abstract fun getCampaignIds(): List<String>

    @Query("SELECT id FROM ab_campaigns")
    abstract fun observeCampaignIds(): Observable<List<String>>

    @Query("DELETE FROM ab_campaigns")
    abstract fun clearCampaigns()
}
