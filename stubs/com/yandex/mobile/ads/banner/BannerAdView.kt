// Stand-in for the Yandex Mobile Ads banner view: an empty view that layouts can hold; it keeps
// its settings and shows no ad.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var adSize: BannerAdSize? = null
    private var adUnitId: String? = null
    private var listener: BannerAdEventListener? = null

    fun setAdSize(adSize: BannerAdSize) { this.adSize = adSize }

    fun setAdUnitId(adUnitId: String) { this.adUnitId = adUnitId }

    fun setBannerAdEventListener(listener: BannerAdEventListener?) { this.listener = listener }
}

/** Stand-in for the banner size: a sticky banner of the given width in dp. */
class BannerAdSize private constructor(val width: Int) {
    companion object {
        @JvmStatic
        fun stickySize(context: Context, width: Int) = BannerAdSize(width)
    }
}

interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(adRequestError: AdRequestError)
    fun onAdClicked()
    fun onLeftApplication()
    fun onReturnedToApplication()
    fun onImpression(impressionData: ImpressionData?)
}
