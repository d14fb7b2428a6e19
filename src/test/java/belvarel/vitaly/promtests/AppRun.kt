package belvarel.vitaly.promtests

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import belvarel.vitaly.promtests.activities.MainActivity
import belvarel.vitaly.promtests.activities.TestActivity
import belvarel.vitaly.promtests.classes.TestClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** What the job tests share: the app's start as its launcher intent gives it, and a user's steps. */
object AppRun {

    /** App.onCreate has run (Robolectric makes the application); MainActivity starts as the launcher. */
    fun startMain(): MainActivity {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, MainActivity::class.java)
        return Robolectric.buildActivity(MainActivity::class.java, launch).setup().get().also { settle() }
    }

    /** Lets background tasks finish and runs what they post to the main looper. */
    fun settle(millis: Long = 400) {
        val end = System.currentTimeMillis() + millis
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        ShadowLooper.idleMainLooper()
    }

    /** Idles the main looper until the condition holds, at most [millis]. */
    fun waitUntil(millis: Long = 10000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    /** The activity [from] started last, created from its intent, of the given type. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T = open(from, type).get()

    /** A toolbar menu item, chosen as a user does. */
    fun menu(activity: Activity, itemId: Int) {
        val toolbar = find(activity.window.decorView, Toolbar::class.java)
        toolbar!!.menu.performIdentifierAction(itemId, 0)
        settle()
    }

    /** The dialog shown last, if it is an AppCompat alert dialog. */
    fun dialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    /** Presses a button of the dialog shown last (DialogInterface.BUTTON_POSITIVE and so on). */
    fun press(which: Int = DialogInterface.BUTTON_POSITIVE) {
        dialog()!!.getButton(which).performClick()
        settle()
    }

    /** As [next], but the controller, so the screen can be paused while a test it started runs. */
    fun <T : Activity> open(from: Activity, type: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("no activity started", intent)
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().also { settle() }
    }

    /** The test that [from] started last: the TestActivity intent's TEST_EXTRA. */
    fun startedTest(from: Activity): TestClass {
        val intent = shadowOf(from).peekNextStartedActivity()
        assertEquals(TestActivity::class.java.name, intent?.component?.className)
        @Suppress("DEPRECATION") return intent.getSerializableExtra("TEST_EXTRA") as TestClass
    }

    /**
     * The screen leaves for the test it started and comes back: with [leave] the test runs and is
     * left by back and "Да" (TestActivity saves it), else the screen only pauses and resumes.
     */
    fun away(screen: ActivityController<*>, leave: Boolean = false) {
        val intent = shadowOf(screen.get()).nextStartedActivity
        screen.pause()
        if (leave) {
            val test = Robolectric.buildActivity(TestActivity::class.java, intent).setup()
            test.get().onBackPressedDispatcher.onBackPressed()
            settle()
            press()
            test.pause().stop().destroy()
        }
        screen.resume()
        settle()
    }

    /** Lets [millis] pass on the main looper's clock, as a user's pause does (click blocks lift on a delay). */
    fun pass(millis: Long = 1000) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
        settle()
    }

    fun <V : View> find(root: View, type: Class<V>): V? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The row a list shows at [position], after a layout pass scrolled to it (a phone-sized screen). */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the drawer item with the given text. */
    fun drawer(main: MainActivity, text: String) {
        val list = main.findViewById<RecyclerView>(R.id.navigationRecycler)
        val at = (0 until list.adapter!!.itemCount)
            .first { row(list, it).findViewById<TextView>(R.id.navigationItemText).text == text }
        row(list, at).performClick()
        settle()
    }
}
