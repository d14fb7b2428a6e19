/*
 * Reloads the interstitial ad after the current one is dismissed or fails to show. Both paths
 * detach this listener, clear the activity's ad reference and call loadInterstitialAd for a fresh
 * ad.
 */
package belvarel.vitaly.promtests.activities

import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

internal class ShowAdListener(private val activity: QuestionActivity) : InterstitialAdEventListener {
    override fun onAdDismissed() {
        activity.interstitialAd?.setAdEventListener(null)
        activity.interstitialAd = null
        activity.loadInterstitialAd()
    }

    override fun onAdFailedToShow(adError: AdError) {
        activity.interstitialAd?.setAdEventListener(null)
        activity.interstitialAd = null
        activity.loadInterstitialAd()
    }

    /**
     * The remaining ad events need no handling.
     */
    override fun onAdShown() {}
    override fun onAdClicked() {}
    override fun onAdImpression(impressionData: ImpressionData?) {}
}
