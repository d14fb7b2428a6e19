package belvarel.vitaly.promtests.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.PromServer

/**
 * The start command (README): starts the app in its host, Robolectric, through the manifest's
 * launcher intent (App.onCreate, then the launcher activity), and prints what the first screen shows.
 * The stand-in app server (stubs/server) runs meanwhile, so the home screen gets its message and fixes.
 * It is not one of the tests; surefire leaves this folder out unless -Dtest names it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = PromServer.start()
        try {
            startApp()
        } finally {
            server.stop()
        }
    }

    private fun startApp() {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val launcher = context.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        println("Application: ${context.javaClass.name}; launcher: ${launcher.name}")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launcher.name) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch.setClassName(context, launcher.name)).setup().get()
        for (i in 0 until 50) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
        println("Title: ${(activity as? AppCompatActivity)?.supportActionBar?.title ?: activity.title}")
        printTexts(activity.window.decorView, "")
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility == View.GONE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }
}
