// Stand-in for the Yandex Mobile Ads SDK request and result types: plain values, no ad is served.
package com.yandex.mobile.ads.common

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdRequestError

class AdError

class ImpressionData
