/*
 * Handles interstitial ad events for TestActivity: when an ad fails to show or is dismissed, it
 * unhooks the listener, clears the activity's ad reference and asks the activity to load a new ad,
 * so one is ready next time.
 */
package belvarel.vitaly.promtests.activities

import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

internal class TestActivityInterstitialAdListener(
    private val activity: TestActivity,
) : InterstitialAdEventListener {

    override fun onAdShown() {
    }

    override fun onAdFailedToShow(adError: AdError) {
        // Unhooking before dropping the reference stops the spent ad from calling this listener
        // again.
        activity.interstitialAd?.setAdEventListener(null)
        activity.interstitialAd = null
        activity.loadInterstitialAd()
    }

    override fun onAdDismissed() {
        activity.interstitialAd?.setAdEventListener(null)
        activity.interstitialAd = null
        activity.loadInterstitialAd()
    }

    override fun onAdClicked() {
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
    }
}
