/*
 * Robolectric tests for the on-screen key editor of MainActivity. Each test opens the editor
 * through the settings menu, edits keys with simulated touches, buttons and switches, and then
 * checks the edited GameKeyAdapterInfo, the views' positions and visibility, and the JSON saved at
 * the activity's key info path. Saving must copy the layout to the live game controller. Going
 * back either closes the editor directly or, after unsaved changes, asks for confirmation first.
 */
package com.calsara.games

import android.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.calsara.games.entity.GameKeyAdapterInfo
import com.calsara.games.jostick.BaseGameControllerView.Companion.getKeyAdapterInfo
import com.calsara.games.jostick.JoyStickDirectionKeyView
import com.calsara.games.jostick.JoystickView
import com.calsara2.gechaer.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import util.listsEqual
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    @Before
    fun setUp() = resetStoragePaths()

    private fun openEditor(activity: MainActivity) {
        activity.btnSetting.performClick()
        waitFor("menu") { activity.layoutSetting.visibility == View.VISIBLE }
        activity.clKeyboardSetting.performClick()
        idle(200)
    }

    /**
     * Parses the saved key layout straight from the file on disk, so the assertions see what was
     * written and not the copy in memory.
     */
    private fun savedKeys(activity: MainActivity): List<GameKeyAdapterInfo> =
        Gson().fromJson(File(activity.storage.gameKeyInfoPath).readText(), object : TypeToken<List<GameKeyAdapterInfo>>() {}.type)

    @Test
    fun editDragResizeSaveAndBack() {
        val activity = launch().get()
        val editor = activity.editableGameControllerView
        openEditor(activity)
        assertEquals(View.VISIBLE, activity.layoutJoyStickEdit.visibility)
        assertEquals(View.GONE, activity.layoutSetting.visibility)
        // The saved default gives A size 50, the starting point that the add and minus buttons
        // change.
        assertEquals(50, savedKeys(activity).first { it.keyInfo?.word == "A" }.keyInfo?.size)

        // an empty tap keeps the editor open; a finger drags A and the editor stays open
        touch(editor, MotionEvent.ACTION_DOWN, 10f, 300f)
        touch(editor, MotionEvent.ACTION_UP, 10f, 300f)
        assertEquals(View.VISIBLE, activity.layoutJoyStickEdit.visibility)
        // The move goes 40 px left of A's centre, so A's x must drop by exactly 40, which shows
        // the key follows the finger.
        val a = editor.key("A")
        val x = a.x
        touch(a, MotionEvent.ACTION_DOWN)
        touch(a, MotionEvent.ACTION_MOVE, a.width / 2f - 40f, a.height / 2f + 30f)
        touch(a, MotionEvent.ACTION_UP)
        assertEquals(x - 40f, a.x)
        assertEquals(View.VISIBLE, activity.layoutJoyStickEdit.visibility)
        val info = getKeyAdapterInfo(a)!!
        // With A selected by the drag, the size button changes only A, from 50 to 60, while B
        // stays at 50.
        editor.findViewById<View>(R.id.btn_key_size_add).performClick()
        assertEquals(60, info.keyInfo?.size)
        assertEquals(50, getKeyAdapterInfo(editor.key("B"))!!.keyInfo?.size)
        assertNotEquals(0.06f, info.xAxis)
        editor.findViewById<View>(R.id.btn_edit_key_save).performClick()
        idle()

        val saved = savedKeys(activity).first { it.keyInfo?.word == "A" }
        // area, xAxis, yAxis and size must be saved exactly as edited, with size 60.
        assertEquals(listOf(info.area.toFloat(), info.xAxis, info.yAxis, 60f), listOf(saved.area.toFloat(), saved.xAxis, saved.yAxis, saved.keyInfo!!.size.toFloat()))
        assertEquals(View.VISIBLE, activity.layoutGameControl.visibility)
        val live = activity.gameControllerView.key("A")
        assertEquals(info.xAxis, getKeyAdapterInfo(live)!!.xAxis)
        // The live key's height is the saved size, read as dp and converted to px.
        assertEquals(SizeUtils.dp2px(60f), live.layoutParams.height)

        openEditor(activity)
        // Back with no changes closes the editor without showing any dialog.
        editor.findViewById<View>(R.id.btn_edit_key_back).performClick()
        idle()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(View.GONE, activity.layoutJoyStickEdit.visibility)

        // a null element ahead of the difference still compares
        assertFalse(listsEqual(listOf(null, "a"), listOf(null, "b")))
        openEditor(activity)
        // One minus step is an unsaved change, so back now asks for confirmation. Confirming
        // throws the change away, and the file keeps the size 60 saved earlier.
        editor.findViewById<View>(R.id.btn_key_size_minus).performClick()
        editor.findViewById<View>(R.id.btn_edit_key_back).performClick()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("确认不保存当前键位方案？", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.GONE, activity.layoutJoyStickEdit.visibility)
        assertEquals(60, savedKeys(activity).first { it.keyInfo?.word == "A" }.keyInfo?.size)
    }

    @Test
    fun defaultComboTipsAndPopup() {
        val activity = launch().get()
        val editor = activity.editableGameControllerView
        openEditor(activity)

        // Before any key is touched, size add already changes A from 50 to 60.
        editor.findViewById<View>(R.id.btn_key_size_add).performClick()
        assertEquals(60, getKeyAdapterInfo(editor.key("A"))!!.keyInfo?.size)
        idle()
        val speed = editor.key("加速") // the centred key stays centred as it grows
        // Checked to within 1 px: the key's centre x must equal half the editor's width.
        assertEquals(editor.width / 2f, speed.left + speed.width / 2f, 1f)
        editor.findViewById<View>(R.id.btn_edit_group_key).performClick()
        // The combo switch in F2's row controls whether the F2 key is visible on the editor.
        val f2 = editor.findViewById<View>(R.id.group_key_single_view_f2).findViewById<SwitchButton>(R.id.sb_key_combo)
        assertEquals(View.GONE, editor.key("F2").visibility)
        f2.isChecked = true
        assertEquals(View.VISIBLE, editor.key("F2").visibility)
        idle() // a key shown on the right ends where its stored place says
        val k = editor.key("F2")
        // xAxis is measured here from the right edge in units of editor height. For example, with
        // width 800, height 400 and xAxis 0.1, the key's right edge must be at 760, to within 1
        // px.
        assertEquals(editor.width - getKeyAdapterInfo(k)!!.xAxis * editor.height, k.x + k.width, 1f)
        f2.isChecked = false
        assertEquals(View.GONE, editor.key("F2").visibility)
        // Default puts A back to size 50, undoing the add at the start of this test.
        editor.findViewById<View>(R.id.btn_edit_key_default).performClick()
        assertEquals(50, getKeyAdapterInfo(editor.key("A"))!!.keyInfo?.size)
        editor.findViewById<View>(R.id.btn_edit_group_key).performClick()

        // Closing the tips hides only the tips panel, and the editor itself stays open.
        editor.findViewById<View>(R.id.iv_close_tips).performClick()
        assertEquals(View.GONE, editor.findViewById<View>(R.id.cl_joy_stick_edit_tips).visibility)
        assertEquals(View.VISIBLE, activity.layoutJoyStickEdit.visibility)

        val popup = editor.findViewById<View>(R.id.cl_joy_stick_edit_popup)
        assertEquals(View.GONE, popup.visibility) // the combo panel collapsed it
        // The popup arrow toggles the popup: one click shows it and the next hides it.
        editor.findViewById<View>(R.id.cl_popup_arrow).performClick()
        assertEquals(View.VISIBLE, popup.visibility)
        editor.findViewById<View>(R.id.cl_popup_arrow).performClick()
        assertEquals(View.GONE, popup.visibility)
    }

    @Test
    fun dragAlphaSwitchesAndRockerMode() {
        val activity = launch().get()
        val editor = activity.editableGameControllerView
        openEditor(activity)
        val a = editor.key("A")
        // Finds the one direction-cross child. single fails the test if there is none, or more
        // than one.
        val cross = (0 until editor.childCount).map { editor.getChildAt(it) }.single { it is JoyStickDirectionKeyView }
        val info = getKeyAdapterInfo(a)!!
        fun drag(dx: Float, dy: Float) {
            // A's top-left corner: once A sits in the screen's corner, L covers the rest of it
            touch(a, MotionEvent.ACTION_DOWN, 5f, 5f)
            touch(a, MotionEvent.ACTION_MOVE, 5f + dx, 5f + dy)
            touch(a, MotionEvent.ACTION_UP, 5f + dx, 5f + dy)
        }
        val minus = editor.findViewById<View>(R.id.btn_key_alpha_minus)
        val add = editor.findViewById<View>(R.id.btn_key_alpha_add)
        // raising while every key is opaque leaves only lowering possible
        add.performClick()
        assertEquals(listOf(true, false), listOf(minus.isEnabled, add.isEnabled))

        // a drag that the window cancels leaves the next key free to move
        touch(editor.key("B"), MotionEvent.ACTION_DOWN)
        touch(editor.key("B"), MotionEvent.ACTION_CANCEL)
        // A drag far past the top-left corner clamps A to 0,0, and area, xAxis and yAxis all
        // become 0.
        drag(-2000f, -2000f)
        assertEquals(listOf(0f, 0f, 0f, 0f, 0f), listOf(a.x, a.y, info.area.toFloat(), info.xAxis, info.yAxis))
        val speed = editor.key("加速")
        // The drag aims A's left edge 3 px past the speed key's x, but A must end exactly at the
        // speed key's x.
        drag(speed.x + 3 - a.x, 0f)
        assertEquals(speed.x, a.x)

        assertEquals(listOf(true, false), listOf(minus.isEnabled, add.isEnabled))
        // Starting fully opaque, four minus steps reach 0.3 on both the info and the view, and
        // minus turns off there. One add from 0.3 gives 0.5 and leaves both buttons enabled.
        repeat(4) { minus.performClick() }
        assertEquals(0.3f, info.alpha!!, 0.001f)
        assertEquals(0.3f, a.alpha, 0.001f)
        assertEquals(listOf(false, true), listOf(minus.isEnabled, add.isEnabled))
        add.performClick()
        assertEquals(0.5f, info.alpha!!, 0.001f)
        assertEquals(listOf(true, true), listOf(minus.isEnabled, add.isEnabled))

        // Turning on hide shows A's hide overlay, and the two switches set isHide and
        // isContinuousSend on the selected key's info.
        editor.findViewById<SwitchButton>(R.id.sb_key_hide).isChecked = true
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cl_key_hide_bg).visibility)
        editor.findViewById<SwitchButton>(R.id.sb_key_combo).isChecked = true
        assertEquals(listOf(true, true), listOf(info.keyInfo!!.isHide, info.keyInfo!!.isContinuousSend))

        editor.findViewById<View>(R.id.btn_edit_key_joy_stick).performClick()
        // Choosing the classic rocker shows the joystick and hides the cross, swaps their two
        // enable flags, and turns the option's label white.
        editor.findViewById<View>(R.id.cl_classic_rocker).performClick()
        val stick = (0 until editor.childCount).map { editor.getChildAt(it) }.single { it is JoystickView }
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(stick.visibility, cross.visibility))
        assertEquals(activity.getColor(R.color.app_color_white), editor.findViewById<TextView>(R.id.tv_classic_rocker).currentTextColor)
        assertEquals(listOf(true, false), listOf(getKeyAdapterInfo(stick)!!.enableJoyStick, getKeyAdapterInfo(cross)!!.enableDirectionStick))

        editor.findViewById<View>(R.id.btn_edit_key_save).performClick()
        idle()
        val live = (0 until activity.gameControllerView.childCount).map { activity.gameControllerView.getChildAt(it) }
        // After saving with A hidden, the live controller has no view for A at all.
        assertEquals(null, live.firstOrNull { getKeyAdapterInfo(it)?.keyInfo?.word == "A" })
        assertEquals(View.VISIBLE, live.single { it is JoystickView }.visibility)
        assertEquals(View.GONE, live.single { it is JoyStickDirectionKeyView }.visibility)
    }
}
