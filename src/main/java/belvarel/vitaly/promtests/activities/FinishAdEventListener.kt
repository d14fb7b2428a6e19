/*
 * Handles interstitial ad events for FinishActivity. After the ad is dismissed or fails to show,
 * it detaches itself from the activity's current ad, clears that reference and asks the activity
 * to load another. Shown, click and impression events are ignored.
 */
package belvarel.vitaly.promtests.activities

import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

internal class FinishAdEventListener(private val activity: FinishActivity): InterstitialAdEventListener {
    override fun onAdShown() {

    }

    override fun onAdDismissed() {
        activity.interstitialAd?.setAdEventListener(null)
        activity.interstitialAd = null
        activity.loadInterstitialAd()
    }

    override fun onAdClicked() {

    }

    override fun onAdImpression(impressionData: ImpressionData?) {}

    override fun onAdFailedToShow(adError: AdError) {
        activity.interstitialAd?.setAdEventListener(null)
        activity.interstitialAd = null
        activity.loadInterstitialAd()
    }
}
