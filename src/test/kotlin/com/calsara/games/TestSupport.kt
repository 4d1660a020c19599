/*
 * Helpers shared by the Robolectric tests: reset StoragePaths, launch MainActivity, touch views,
 * find keys and wait. Each of them runs the main looper itself, so posted work is done before the
 * next check.
 */
package com.calsara.games

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.calsara.games.jostick.BaseGameControllerView
import com.calsara.games.jostick.JoyStickButtonView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** StoragePaths keeps the first context it saw; each test's app has its own folders. */
fun resetStoragePaths() {
    // Reflection on the private static field named instance: if that field is renamed,
    // getDeclaredField throws NoSuchFieldException.
    StoragePaths::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

fun storage(): StoragePaths = StoragePaths.factory.getInstance(RuntimeEnvironment.getApplication())

fun launch(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

fun idle(millis: Long = 0) {
    // idleFor advances the looper clock by millis and runs delayed tasks as they come due; idle()
    // runs only the tasks due now.
    if (millis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    else shadowOf(Looper.getMainLooper()).idle()
}

/** Work on the IO dispatcher runs on real threads: wait for it, running the main looper meanwhile. */
fun waitFor(what: String, condition: () -> Boolean) {
    // Ten seconds, counted in nanoseconds.
    val end = System.nanoTime() + 10_000_000_000
    while (System.nanoTime() < end) {
        idle()
        if (condition()) return
        Thread.sleep(5)
    }
    fail("timed out waiting for $what")
}

/** A finger at (x, y) of the view (its centre by default), delivered through the activity's window. */
fun touch(view: View, action: Int, x: Float = view.width / 2f, y: Float = view.height / 2f) {
    val now = SystemClock.uptimeMillis()
    // The view's top-left corner in window coordinates; the offsets x and y are added to it.
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    (view.context as Activity).window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0))
    idle()
}

/**
 * first throws NoSuchElementException when no button has that word.
 */
fun BaseGameControllerView.key(word: String): JoyStickButtonView =
    (0 until childCount).map { getChildAt(it) }.filterIsInstance<JoyStickButtonView>()
        .first { BaseGameControllerView.getKeyAdapterInfo(it)?.keyInfo?.word == word }
