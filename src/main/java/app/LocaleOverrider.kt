/*
 * Builds a context whose locale takes its language from LanguageResolver while keeping the default
 * locale's country and variant. Implementers supply only the logger.
 */
package app

import android.content.Context
import android.content.res.Configuration
import app.content.LanguageResolver
import app.logging.ErrorLogger
import java.util.Locale

interface LocaleOverrider {

    fun getLogger(): ErrorLogger

    /**
     * Changes the process-wide default locale as a side effect. It then sets the locale on a copy
     * of the current configuration, leaving the original unmodified, and returns a context built
     * from that copy.
     */
    fun wrapContext(
        context: Context,
        sharedPrefs: AppPreferences = AppPreferences.getInstance(context),
        languageProvider: LanguageResolver = LanguageResolver(sharedPrefs),
        setDefaultLocale: (Locale) -> Unit = Locale::setDefault,
        configurationFactory: (Configuration) -> Configuration = ::Configuration
    ): Context {
        val overriddenLocale = resolveLocale(languageProvider)

        setDefaultLocale(overriddenLocale)

        val configuration = context.resources.configuration
        val copy = configurationFactory(configuration)
        copy.setLocale(overriddenLocale)
        return context.createConfigurationContext(copy)
    }

    private fun resolveLocale(languageProvider: LanguageResolver): Locale {
        val def = Locale.getDefault()
        val lang = languageProvider.resolveLanguage()

        // For a default of de_DE and a resolved code of fr, the result is fr_DE.
        val overriddenLocale = Locale(lang.code, def.country, def.variant)

        getLogger().debug("Overriding Locale from $def to $overriddenLocale")

        return overriddenLocale
    }
}
