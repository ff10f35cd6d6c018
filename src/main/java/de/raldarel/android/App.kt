/*
 * Application entry point that wraps its base context through LocaleOverrider. On creation, it
 * starts Sentry, forces tablet compatibility, runs the legacy preferences migration and sets the
 * feature flag providers. Constructor parameters default to shared objects, so other migrators,
 * flag holders or database providers can be passed in.
 */
package de.raldarel.android

import android.app.Application
import android.content.Context
import app.LocaleOverrider
import app.compat.CompatSettings
import app.db.AppDatabaseProvider
import app.database.migrations.LegacyPreferencesMigrator
import app.logging.ErrorLogger
import app.logging.logger
import app.store.AppStore
import features.AbCampaignProvider
import features.FeatureFlags
import features.StaticFeatureFlags
import io.sentry.Sentry

class App(
        private val appVersionMigration: LegacyPreferencesMigrator = LegacyPreferencesMigrator(),
        private val runtimeBehavior: FeatureFlags = FeatureFlags,
        private val appDbFactory: AppDatabaseProvider = AppDatabaseProvider
) : Application(), LocaleOverrider {

    override fun getLogger(): ErrorLogger = logger()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(wrapContext(base))
    }

    override fun onCreate() {
        super.onCreate()
        // Errors reach Sentry only where a DSN is set (SENTRY_DSN, -Dsentry.dsn or sentry.properties).
        Sentry.init { it.dsn = ""; it.isEnableExternalConfiguration = true }

        CompatSettings.setTablet(true)
        appVersionMigration.initialize(this)

        // The campaign provider reads the database's campaign cache, so the database is opened
        // here during startup.
        runtimeBehavior.setProviders(
                featureFlagProvider = StaticFeatureFlags,
                campaignProvider = AbCampaignProvider(appDbFactory.getDatabase(this).campaignCache(), AppStore)
        )
    }
}
