/*
 * Answers campaign checks from two cached values that are kept up to date by subscriptions started
 * at construction: the set of campaign ids observed from the cache, and the app language selected
 * from the store. Until each stream emits, every campaign reads as inactive and the language as
 * null.
 */
package features

import android.annotation.SuppressLint
import app.Option
import app.db.dao.CampaignCache
import app.state.AppState
import app.state.Holder
import app.state.Language
import app.store.Store

@SuppressLint("CheckResult")
internal class AbCampaignProvider(abCampaignsDao: CampaignCache, store: Store) : CampaignProvider {

    private var activeCampaigns: Set<String> = emptySet()

    private var userCountry: Language? = null

    init {
        abCampaignsDao.observeCampaignIds().subscribe { onCampaignsLoaded(it) }
        store.select(CampaignSelector).subscribe { onUserCountryLoaded(it) }
    }

    private fun onCampaignsLoaded(list: List<String>) {
        activeCampaigns = list.toSet()
    }

    private fun onUserCountryLoaded(m: Option<Language>) {
        userCountry = m.getOrNull()
    }

    override fun isCampaignActive(campaign: Campaign): Boolean {
        return when (campaign) {
            // Mbsr also needs the app language to be Language.DE, so a null language fails the
            // check.
            Campaign.Mbsr -> activeCampaigns.contains(campaign.value) && userCountry == Language.DE
            else -> activeCampaigns.contains(campaign.value)
        }
    }

    private object CampaignSelector : Function1<AppState, Holder<Option<Language>>> {
        override fun invoke(it: AppState): Holder<Option<Language>> = it.languageState.appLanguage
    }
}
