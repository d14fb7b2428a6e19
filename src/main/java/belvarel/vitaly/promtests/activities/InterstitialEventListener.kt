package belvarel.vitaly.promtests.activities

import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

/**
 * Resets the activity's interstitial after it is dismissed or fails to show, so a finished ad is
 * never kept for reuse.
 */
class InterstitialEventListener(private val activity: TicketActivity): InterstitialAdEventListener {
    override fun onAdShown() {
        // Called when ad is shown.
    }

    override fun onAdFailedToShow(adError: AdError) {
        // Called when ad failed to show.
        activity.interstitialAd?.setAdEventListener(null)
        activity.interstitialAd = null
        activity.loadInterstitialAd()
    }

    override fun onAdDismissed() {
        // Called when ad is dismissed.
        // Clean resources after dismiss.
        activity.interstitialAd?.setAdEventListener(null)
        activity.interstitialAd = null
        activity.loadInterstitialAd()
    }

    override fun onAdClicked() {
        // Called when a click is recorded for an ad.
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        // Called when an impression is recorded for an ad.
    }
}
