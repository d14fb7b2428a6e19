// Small replacement for Anko's doAsync/uiThread (no registry serves Anko): the task runs on a
// background thread, and a uiThread block inside it runs later on the main looper.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executors

/** What a doAsync task runs in: it holds the object doAsync was called on. */
class AnkoAsyncContext<T>(val receiver: T)

private val executor = Executors.newCachedThreadPool { task ->
    Thread(task, "doAsync").apply { isDaemon = true }
}

/** Runs the task off the main thread. An exception that escapes the task is logged. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(this)
    executor.execute {
        try {
            context.task()
        } catch (t: Throwable) {
            Log.e("doAsync", "Background task failed", t)
        }
    }
}

/** Posts the block to the main looper; it receives the object doAsync was called on. */
fun <T> AnkoAsyncContext<T>.uiThread(block: (T) -> Unit) {
    Handler(Looper.getMainLooper()).post { block(receiver) }
}
