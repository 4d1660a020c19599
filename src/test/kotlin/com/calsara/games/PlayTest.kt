/*
 * Robolectric tests of the on-screen gamepad, each judged by what reaches GLRetroView. They cover
 * the buttons, the direction pad, the speed key, the analog stick, a continuous key and the F1
 * combo. Touches go through touch() and the window, so hit-testing picks the key as it would for a
 * finger. Results are polled with waitFor, which also runs the main looper between checks.
 * directionPadAreas listens to the pad's raw area callback instead.
 * stickSendsAxesThroughTheKeyQueue writes an edited layout before launch so the app starts from
 * it.
 */
package com.calsara.games

import android.content.Context
import android.os.Vibrator
import android.view.KeyEvent
import android.view.View
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import com.calsara.games.entity.BaseKeyInfo
import com.calsara.games.entity.GameKeyAdapterInfo
import com.calsara.games.jostick.BaseGameControllerView.Companion.getKeyAdapterInfo
import com.calsara.games.jostick.JoyStickDirectionKeyView
import com.calsara.games.jostick.JoystickView
import com.calsara.games.jostick.StickView
import com.calsara2.gechaer.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.toJson2
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayTest {
    @Before
    fun setUp() = resetStoragePaths()

    @Test
    fun gamepadDrivesEmulator() {
        val activity = launch().get()
        val view = activity.retroView
        val pad = activity.gameControllerView

        // one finger after another on the upper part of each key (R's lies at the top of the screen)
        for ((word, code) in listOf("A" to KeyEvent.KEYCODE_BUTTON_A, "B" to KeyEvent.KEYCODE_BUTTON_B, "R" to KeyEvent.KEYCODE_BUTTON_R1)) {
            touch(pad.key(word), ACTION_DOWN, y = 5f)
            waitFor("$word down") { view.keys[code] == ACTION_DOWN }
            touch(pad.key(word), ACTION_UP, y = 5f)
            // The map keeps the last action for each key, so a release shows up as ACTION_UP
            // rather than as a missing entry.
            waitFor("$word up") { view.keys[code] == ACTION_UP }
        }
        touch(dpad(activity), ACTION_DOWN, 10f, 10f)
        // The point (10, 10) is the top-left corner, the same spot for which directionPadAreas
        // expects state 18.
        waitFor("up-left down") { view.keys[KeyEvent.KEYCODE_DPAD_UP_LEFT] == ACTION_DOWN }

        val speed = pad.key("加速")
        // Each tap steps the speed: 1 to 2 with the label 2倍, then to 4 and to 8. The fourth tap
        // returns it to 1, where the label reads 加速 again.
        for ((times, label) in listOf(2 to "2倍", 4 to "4倍", 8 to "8倍", 1 to "加速")) {
            touch(speed, ACTION_DOWN)
            touch(speed, ACTION_UP)
            waitFor("speed $times") { view.frameSpeed == times && speed.tv_content.text == label }
        }
    }

    private fun dpad(activity: MainActivity) = activity.gameControllerView.run { (0 until childCount).map { getChildAt(it) } }
        .filterIsInstance<JoyStickDirectionKeyView>().single()

    @Test
    fun directionPadAreas() {
        val dpad = dpad(launch().get())
        val events = mutableListOf<Pair<Int, Int>>()
        dpad.onRawAreaCallback = { _, state, action -> events += state to action }
        fun press(x: Float, y: Float): Int {
            events.clear()
            touch(dpad, ACTION_DOWN, x, y)
            touch(dpad, ACTION_UP, x, y)
            // The first recorded event is the down. Even a dead-zone touch must fire the callback,
            // with state 0, or first() would throw.
            return events.first().first
        }
        // Edges: top 2, right 4, bottom 8, left 16.
        assertEquals(listOf(2, 4, 8, 16), listOf(press(65f, 10f), press(120f, 65f), press(65f, 120f), press(10f, 65f)))
        // Each corner is the sum of its two edges, for example top-left 18 = 2 + 16 and
        // bottom-right 12 = 4 + 8.
        assertEquals(listOf(18, 6, 12, 24), listOf(press(10f, 10f), press(120f, 10f), press(120f, 120f), press(10f, 120f)))
        assertEquals(0, press(75f, 75f))
        dpad.needCorner = false
        assertEquals(0, press(10f, 10f))

        // sliding from up to right releases up before pressing right; lifting releases what is held
        events.clear()
        touch(dpad, ACTION_DOWN, 65f, 10f)
        touch(dpad, ACTION_MOVE, 120f, 65f)
        touch(dpad, ACTION_UP, 65f, 120f)
        assertEquals(listOf(2 to ACTION_DOWN, 2 to ACTION_UP, 4 to ACTION_DOWN, 4 to ACTION_UP), events)
    }

    @Test
    fun stickSendsAxesThroughTheKeyQueue() {
        val app = RuntimeEnvironment.getApplication()
        val keys: List<GameKeyAdapterInfo> = Gson().fromJson(app.assets.open("game_key_info.json").reader(), object : TypeToken<List<GameKeyAdapterInfo>>() {}.type)
        keys.forEach {
            if (it.keyType == 1) {
                // direction support with a single direction entry: the others fall back
                it.enableJoyStick = true
                it.enableDirectionStick = true
                it.keyInfo!!.directionKeyList = listOf(BaseKeyInfo().apply { code = KeyEvent.KEYCODE_DPAD_UP })
            } else it.enableDirectionStick = false
        }
        // The edited list goes to gameKeyInfoPath before launch; StartTest shows that a saved file
        // there beats the bundled asset.
        File(storage().gameKeyInfoPath).apply { parentFile!!.mkdirs() }.writeText(keys.toJson2())

        val activity = launch().get()
        val pad = activity.gameControllerView
        val joystick = (0 until pad.childCount).map { pad.getChildAt(it) }.filterIsInstance<JoystickView>().single()
        assertEquals(View.GONE, dpad(activity).visibility)
        val stick = joystick.findViewById<StickView>(R.id.stickview)
        // Worked example: with max 90 the wheel sits at (90, -30), so the axes expected are 1 and
        // -30 / 90, about -0.33.
        val max = stick.mWheelCenterMaxMovement
        stick.moveWheel(max, -max / 3)
        waitFor("axes") { activity.retroView.axisX == 1f && activity.retroView.axisY == (-max / 3).toFloat() / max }
        // axisSource holds the source of the last sendMotionEvent and starts at -1, so 0 also
        // proves that a motion event was sent.
        assertEquals(0, activity.retroView.axisSource)

        // held off-centre on one axis, the stick reports the centre once the menu hides it
        stick.moveWheel(max, 0)
        waitFor("x only") { activity.retroView.axisX == 1f && activity.retroView.axisY == 0f }
        activity.btnSetting.performClick()
        waitFor("centred") { activity.retroView.axisX == 0f }
    }

    @Test
    fun continuousComboAndVibration() {
        val activity = launch().get()
        val view = activity.retroView
        val pad = activity.gameControllerView
        val vibrator = shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

        val b = pad.key("B")
        getKeyAdapterInfo(b)!!.keyInfo!!.isContinuousSend = true
        touch(b, ACTION_DOWN)
        // No setting turned vibration on in this fresh app, so the press does not buzz, unlike in
        // MenuTest after its toggle.
        assertFalse(vibrator.isVibrating)
        idle(100)
        // A DOWN is only counted when the key's last action was not DOWN, so three presses need B
        // to be released between repeats.
        waitFor("repeated B") { view.keyPresses >= 3 }
        touch(b, ACTION_UP)
        // Work runs both on the main looper and on real threads, so each wait advances the looper
        // and also sleeps.
        idle(100)
        Thread.sleep(100)
        // The count is taken after pending work has settled. If it is unchanged after one more
        // wait, no repeat ran after the release.
        val presses = view.keyPresses
        idle(100)
        Thread.sleep(100)
        assertEquals(presses, view.keyPresses)
        assertEquals(ACTION_UP, view.keys[KeyEvent.KEYCODE_BUTTON_B])

        // a cancelled gesture releases A and leaves the next key free to take a touch
        touch(pad.key("A"), ACTION_DOWN)
        waitFor("A held") { view.keys[KeyEvent.KEYCODE_BUTTON_A] == ACTION_DOWN }
        touch(pad.key("A"), ACTION_CANCEL)
        waitFor("A released") { view.keys[KeyEvent.KEYCODE_BUTTON_A] == ACTION_UP }
        touch(pad.key("F1"), ACTION_DOWN)
        // F1 presses A and, as the release check below shows, B as well.
        waitFor("combo pressed") { view.keys[KeyEvent.KEYCODE_BUTTON_A] == ACTION_DOWN }
        touch(pad.key("F1"), ACTION_UP)
        // Advancing 20 ms lets a delayed combo release come due.
        idle(20)
        waitFor("combo released") { view.keys[KeyEvent.KEYCODE_BUTTON_A] == ACTION_UP && view.keys[KeyEvent.KEYCODE_BUTTON_B] == ACTION_UP }
        // X was never sent, so it has no entry at all, not even ACTION_UP.
        assertNull(view.keys[KeyEvent.KEYCODE_BUTTON_X])

        // the continuous key's last run, while F1's release waits, leaves that release in place
        touch(b, ACTION_DOWN)
        touch(b, ACTION_UP)
        idle(15)
        touch(pad.key("F1"), ACTION_DOWN)
        touch(pad.key("F1"), ACTION_UP)
        waitFor("combo pressed again") { view.keys[KeyEvent.KEYCODE_BUTTON_A] == ACTION_DOWN }
        idle(20)
        waitFor("combo released again") { view.keys[KeyEvent.KEYCODE_BUTTON_A] == ACTION_UP }
    }
}
