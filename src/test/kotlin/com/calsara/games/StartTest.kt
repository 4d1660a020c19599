package com.calsara.games

import android.os.Looper
import com.calsara.games.jostick.JoyStickButtonView
import com.calsara.games.jostick.JoyStickDirectionKeyView
import com.swordfish.libretrodroid.GLRetroView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsEmulatorAndGamepad() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.application is App)
        assertTrue(activity.gameContainer.getChildAt(0) is GLRetroView)
        val pad = activity.gameControllerView
        val words = (0 until pad.childCount).mapNotNull { (pad.getChildAt(it) as? JoyStickButtonView)?.tv_content?.text?.toString() }
        println(words)
        println((0 until pad.childCount).map { pad.getChildAt(it).let { v -> "${v.javaClass.simpleName} ${v.x},${v.y} ${v.width}x${v.height} vis=${v.visibility}" } })
        assertTrue(words.containsAll(listOf("A", "B", "L", "R", "START", "SELECT", "加速")))
        assertEquals(1, (0 until pad.childCount).count { pad.getChildAt(it) is JoyStickDirectionKeyView })
    }
}
