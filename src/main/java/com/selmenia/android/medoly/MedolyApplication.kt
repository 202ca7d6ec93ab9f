/*
 * Sets up the process when the app starts: it starts Koin with the shared module list, plants a
 * debug Timber tree, installs a global uncaught-exception handler, runs the Migrator steps, then
 * gives LocaleChanger the supported locales from resources. The Migrator is resolved lazily from
 * Koin, so it can only be read after startKoin has run.
 */
package com.selmenia.android.medoly

import android.app.Application
import android.content.res.Configuration
import com.franmontiel.localechanger.LocaleChanger
import com.selmenia.android.medoly.common.exception.MedolyErrorHandler
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber
import java.util.Locale

/**
 * Application class.
 */
class MedolyApplication : Application() {
    /** Migrator  */
    private val migrator: Migrator by lazy { getKoin().rootScope.get<Migrator>() }

    /**
     * Initialize.
     */
    override fun onCreate() {
        super.onCreate()

        // Koin
        startKoin {
            // Koin must be started before the lazy migrator is first read, or resolving it from
            // the root scope would fail.
            androidContext(this@MedolyApplication)
            modules(Module.modules)
        }

        // Init Timber log
        Timber.plant(Timber.DebugTree())

        // Set global exception handler
        Thread.setDefaultUncaughtExceptionHandler(MedolyErrorHandler(applicationContext))

        // Migrate
        migrator.importDbFromPreferences()
        migrator.migrate()
        migrator.updateVersion()

        // Set support locales to LocaleChanger
        val inputLocales = resources.getStringArray(R.array.pref_language_values)
        val outputLocales = ArrayList<Locale?>()
        for (rawLocale in inputLocales) {
            // Empty entries are skipped, so the values "" and "en" yield only Locale("en").
            val locale: Locale? = if (rawLocale.isNullOrEmpty()) null else Locale(rawLocale)
            if (locale != null) {
                outputLocales.add(locale)
            }
        }
        LocaleChanger.initialize(applicationContext, outputLocales)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwards configuration changes to LocaleChanger after the framework has handled them.
        LocaleChanger.onConfigurationChanged()
    }

}
