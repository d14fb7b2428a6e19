/*
 * Listener for NotesActivity's interstitial ad. When the ad is dismissed or fails to show, it
 * unhooks itself from the activity's current ad, clears that ad and asks the activity to load a
 * new one. Shown, click and impression events do nothing.
 */
package belvarel.vitaly.promtests.activities

import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

class NotesActivityAdListener(private val activity: NotesActivity) : InterstitialAdEventListener {
    override fun onAdShown() {
    }

    override fun onAdFailedToShow(error: AdError) {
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

    override fun onAdImpression(data: ImpressionData?) {
    }
}
