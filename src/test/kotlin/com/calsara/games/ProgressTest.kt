/*
 * Robolectric test that progress survives a restart. A B press raises GLRetroView's key-press
 * count, which serves as its battery RAM. The activity is then shut down and launched again. The
 * saved files must match serializeSRAM and serializeState, and the new view must get the same
 * battery RAM and the held B back.
 */
package com.calsara.games

import android.view.KeyEvent
import android.view.MotionEvent.ACTION_DOWN
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgressTest {
    @Before
    fun setUp() = resetStoragePaths()

    @Test
    fun stateAndBatteryRamSurviveRestart() {
        val first = launch()
        val view = first.get().retroView
        touch(first.get().gameControllerView.key("B"), ACTION_DOWN)
        waitFor("B down") { view.keys[KeyEvent.KEYCODE_BUTTON_B] == ACTION_DOWN }
        val sram = view.serializeSRAM()
        waitFor("battery RAM saved") { storage().sramDir.exists() && storage().sramDir.readBytes().contentEquals(sram) }
        first.pause().stop().destroy()
        // This is checked straight after destroy, without waitFor, so the state file must already
        // be written by then.
        assertArrayEquals(view.serializeState(), storage().tempStateDir.readBytes())

        val next = launch().get().retroView
        assertArrayEquals(sram, next.data.saveRAMState)
        assertEquals(ACTION_DOWN, next.keys[KeyEvent.KEYCODE_BUTTON_B])
    }
}
