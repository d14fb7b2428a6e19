// Stand-in for outside code (com.apkmanager.dialog, served by no registry, described nowhere in
// the project): MainActivity calls it first in onCreate; here it does nothing.
package com.apkmanager.dialog

import android.app.Activity

object abror {
    @JvmStatic
    fun sD(activity: Activity) {
    }
}
