// Stand-in for the Yandex Mobile Ads SDK entry point (no registry serves the SDK): no ads are
// served here; initialize only reports completion.
package com.yandex.mobile.ads.common

import android.content.Context
import android.os.Handler
import android.os.Looper

fun interface InitializationListener {
    fun onInitializationCompleted()
}

object MobileAds {
    /** The listener is called back later on the main thread, not before this call returns. */
    @JvmStatic
    fun initialize(context: Context, listener: InitializationListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitializationCompleted() }
    }
}
