/*
 * Checks that the started App turns the MbsrPurchase feature on and that the Mbsr campaign counts
 * as active only while its id is in the cached campaigns and the language is German. awaitTrue
 * polls the flag while running the main looper, since the flag follows the database write later.
 */
package de.raldarel.android

import app.db.AppDatabaseProvider
import app.state.Language
import app.store.AppStore
import de.raldarel.android.db.entity.AbCampaign
import de.raldarel.android.redux.action.LanguageAction
import features.Campaign
import features.Feature
import features.FeatureFlags
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import testing.freshDatabase
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun startSetsTheFeatureFlagsAndTheMbsrCampaignNeedsItsIdAndGerman() {
        val app = RuntimeEnvironment.getApplication() as App
        assertTrue(FeatureFlags.isFeatureEnabled(Feature.MbsrPurchase))
        // German alone is not enough while no campaign is cached.
        AppStore.dispatch(LanguageAction.UpdateLanguage(Language.DE))
        assertFalse(FeatureFlags.isCampaignActive(Campaign.Mbsr))

        val campaigns = AppDatabaseProvider.getDatabase(app).campaignCache()
        // The write runs on its own thread and is joined, since Room by default refuses queries on
        // the main thread.
        Thread { campaigns.replaceCampaigns(listOf(AbCampaign(Campaign.Mbsr.value))) }.apply { start(); join() }
        awaitTrue { FeatureFlags.isCampaignActive(Campaign.Mbsr) }

        // With the campaign still cached, switching to English turns it off again.
        AppStore.dispatch(LanguageAction.UpdateLanguage(Language.EN))
        assertFalse(FeatureFlags.isCampaignActive(Campaign.Mbsr))
    }

    /**
     * Polls for up to 5000 ms, idling the main looper every 10 ms so posted work runs; the final
     * assert fails if time ran out.
     */
    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }
}
