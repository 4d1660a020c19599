/*
 * Robolectric test of the in-game settings menu, run as one sequence on one activity. It opens the
 * menu, toggles sound, vibration and screen size, closes the menu and presses A, then cancels and
 * confirms a reload. Results are read from GLRetroView's running, keys and resizeMode fields and
 * from KvStore. The order matters: vibration switched on here is what makes the later A press
 * buzz, and that held A is what the reload checks look at.
 */
package com.calsara.games

import android.app.AlertDialog
import android.content.Context
import android.os.Vibrator
import android.view.KeyEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.View
import com.calsara2.gechaer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import util.KvStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @Before
    fun setUp() = resetStoragePaths()

    @Test
    fun menuOpensWithScreenshotAndSettingsApply() {
        val activity = launch().get()
        val view = activity.retroView

        activity.btnSetting.performClick()
        // The screenshot and state files need not exist yet when the click returns, so the test
        // polls for both rather than asserting at once.
        waitFor("temp files") { File(activity.storage.tempSaveImgPath).exists() && File(activity.storage.tempSaveStatePath).exists() }
        assertEquals(View.VISIBLE, activity.layoutSetting.visibility)
        assertEquals(View.GONE, activity.layoutGameControl.visibility)
        assertTrue(activity.paused)
        assertFalse(view.running)

        activity.clVolumeSetting.performClick()
        // The read uses default true, so a false result can only come from a stored value: this
        // proves the toggle wrote the setting, not just the view.
        assertFalse(KvStore.mmkv.decodeBool("audioEnabled", true))
        assertFalse(view.audioEnabled)
        assertEquals("声音关闭", activity.tvVolumeSetting.text)
        activity.clVolumeSetting.performClick()
        assertTrue(view.audioEnabled)
        assertEquals("声音开启", activity.tvVolumeSetting.text)

        activity.clVibrateSetting.performClick()
        assertTrue(KvStore.mmkv.decodeBool("vibrateEnabled", false))
        assertEquals("震动开启", activity.tvVibrateSetting.text)

        activity.clScreenSetting.performClick()
        assertEquals(View.VISIBLE, activity.layoutScreenSetting.visibility)
        activity.clScreenSmall.performClick()
        assertEquals(4, view.resizeMode)
        assertEquals(activity.getColor(R.color.app_color_white), activity.tvScreenSmall.currentTextColor)
        assertEquals(activity.getColor(R.color.app_color_9b), activity.tvScreenFull.currentTextColor)

        activity.gameContainer.performClick()
        assertEquals(View.VISIBLE, activity.layoutGameControl.visibility)
        assertEquals(View.GONE, activity.layoutScreenSetting.visibility)
        assertFalse(activity.paused)
        assertTrue(view.running)

        touch(activity.gameControllerView.key("A"), ACTION_DOWN)
        assertTrue(shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)
        waitFor("A down") { view.keys[KeyEvent.KEYCODE_BUTTON_A] == ACTION_DOWN }

        activity.btnSetting.performClick()
        idle()
        activity.clGameReload.performClick()
        // ConfirmPopupView puts its cancel action on the negative button. Cancelling must leave
        // the menu open and A still held.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(View.VISIBLE, activity.layoutSetting.visibility)
        assertEquals(ACTION_DOWN, view.keys[KeyEvent.KEYCODE_BUTTON_A])
        activity.clGameReload.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // GLRetroView.reset clears every key, so an empty map means the held A was dropped once
        // the reload was confirmed.
        assertTrue(view.keys.isEmpty())
        assertEquals(View.VISIBLE, activity.layoutGameControl.visibility)
    }
}
