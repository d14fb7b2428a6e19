/*
 * Applies the saved dark-theme choice to AppCompat's global night mode when the process starts,
 * then starts AppMetrica analytics and the Yandex Mobile Ads SDK. The theme is set before either
 * SDK starts. Each SDK start has its own try block, so a failure in one still lets the other run
 * and does not crash the app.
 */
package belvarel.vitaly.promtests

import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.yandex.mobile.ads.common.MobileAds
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import belvarel.vitaly.promtests.services.getSharedPrefBoolean

class App : MultiDexApplication() {

    companion object {
        private const val YANDEX_MOBILE_ADS_TAG = "YANDEX_MOBILE_ADS_TAG"
    }

    /**
     * Reads the boolean stored under the DARK_THEME_PREF key. True maps to MODE_NIGHT_YES and
     * false to MODE_NIGHT_NO. The mode is only changed when it differs from the current default.
     */
    private fun setupApplicationTheme() {
        val preferenceReference = getString(R.string.DARK_THEME_PREF)
        val stLoadDarkTheme = getSharedPrefBoolean(preferenceReference, applicationContext)
        if (stLoadDarkTheme) {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        } else if (!stLoadDarkTheme) {
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        setupApplicationTheme()
        // Any exception while building the config or activating analytics is only logged, so the
        // app starts without analytics.
        try {
            // Яндекс М.
            val configBuilder = AppMetricaConfig.newConfigBuilder(getString(R.string.metric_yandex_id))
            val config: AppMetricaConfig = configBuilder.build()
            AppMetrica.activate(applicationContext, config)
            AppMetrica.enableActivityAutoTracking(this)
            Log.d(YANDEX_MOBILE_ADS_TAG, "Yandex Metrica SDK initialized")
        } catch (ignored: Exception) {
            Log.d(YANDEX_MOBILE_ADS_TAG, "Yandex Metrica SDK error load")
        }
        try {
            // Initialization reports completion through this lambda, which only writes a log line.
            MobileAds.initialize(this) { Log.d(YANDEX_MOBILE_ADS_TAG, "Yandex SDK initialized") }
        } catch (ignored: Exception) {
            Log.d(YANDEX_MOBILE_ADS_TAG, "Yandex SDK error load")
        }
    }
}
