// Stand-in for the Yandex Mobile Ads interstitial types: no ad is loaded or shown here.
package com.yandex.mobile.ads.interstitial

import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class InterstitialAd {
    private var listener: InterstitialAdEventListener? = null

    /**
     * Only stores the listener; unlike the Yandex SDK, this stub never calls it.
     */
    fun setAdEventListener(listener: InterstitialAdEventListener?) { this.listener = listener }
}

class InterstitialAdLoader(context: Context)

interface InterstitialAdLoadListener {
    fun onAdLoaded(interstitialAd: InterstitialAd)
    fun onAdFailedToLoad(adRequestError: AdRequestError)
}

interface InterstitialAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
}
