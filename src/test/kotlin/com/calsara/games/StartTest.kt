/*
 * Robolectric tests of starting the app. The first start must hand the game asset and the core
 * name to GLRetroView and leave it running. It must also show eleven buttons in layout order plus
 * one direction pad, and unpack a data folder. A second case shows that a layout already saved
 * under gameKeyInfoPath beats the bundled asset, and that a later launch leaves unpacked files
 * alone.
 */
package com.calsara.games

import com.calsara.games.jostick.JoyStickButtonView
import com.calsara.games.jostick.JoyStickDirectionKeyView
import com.swordfish.libretrodroid.GLRetroView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = resetStoragePaths()

    /**
     * Gives the labels of the button children in child order; other views, and buttons without
     * text, are skipped.
     */
    private fun words(activity: MainActivity) = activity.gameControllerView.let { pad ->
        (0 until pad.childCount).mapNotNull { (pad.getChildAt(it) as? JoyStickButtonView)?.tv_content?.text?.toString() }
    }

    @Test
    fun startShowsEmulatorAndGamepad() {
        val activity = launch().get()
        assertTrue(activity.application is App)
        val view = activity.gameContainer.getChildAt(0) as GLRetroView
        assertArrayEquals(activity.assets.open("dist/game.gba").readBytes(), view.data.gameFileBytes)
        assertEquals("libmgba_libretro_android.so", view.data.coreFilePath)
        assertTrue(view.running)

        val pad = activity.gameControllerView
        assertEquals(listOf("A", "B", "L", "R", "START", "SELECT", "加速", "F1", "F2", "F3", "F4"), words(activity))
        assertEquals(1, (0 until pad.childCount).count { pad.getChildAt(it) is JoyStickDirectionKeyView })
        assertTrue(File(activity.filesDir, "PPSSPP/PSP/readme.txt").exists())
    }

    @Test
    fun savedLayoutWinsAndDataIsUnpackedOnce() {
        val app = RuntimeEnvironment.getApplication()
        val bundled = app.assets.open("game_key_info.json").reader().readText()
        // Swapping the quoted START label for RUN marks the saved copy, so the buttons show which
        // file was read.
        File(storage().gameKeyInfoPath).apply { parentFile!!.mkdirs() }.writeText(bundled.replace("\"START\"", "\"RUN\""))
        val unpacked = File(app.filesDir, "PPSSPP/PSP/readme.txt")
        launch().pause().stop().destroy()
        // The file is overwritten after the first start; if it still reads kept after the second
        // start, the data was not unpacked again.
        unpacked.writeText("kept")

        val activity = launch().get()
        assertTrue("RUN" in words(activity) && "START" !in words(activity))
        assertEquals("kept", unpacked.readText())
    }
}
