/*
 * Holds fixed option tables for key settings, built once when the object is first used. Size
 * ladders come from getArrayByStep. Separate tables name gamepad key codes, joystick directions,
 * icon shapes, mouse buttons and key types. Only BUTTON_SIZE, JOYSTICK_SIZE and DIRECTION_SIZE are
 * visible outside the object.
 */
package com.calsara.games.entity

import android.util.SparseArray
import android.view.KeyEvent

object GameKeyAdapterConfig {
    /**
     * Returns length values rising from start by step, so (8, 2) gives 8, 10, 12, 14, 16, 18 and
     * 20.
     */
    private fun getArrayByStep(
        start: Int,
        step: Int,
        length: Int = 7
    ): ArrayList<Int> {
        val list = ArrayList<Int>()
        for (i in 0 until length) {
            // The last value is start + (length - 1) * step, so JOYSTICK_SIZE ends at 100 + 6 * 20
            // = 220.
            list.add(start + i * step)
        }
        return list
    }

    //文字大小
    private val TEXT_SIZE = getArrayByStep(8, 2)

    //按钮大小
    val BUTTON_SIZE = getArrayByStep(30, 10)

    //开关大小
    private val SWITCH_SIZE = getArrayByStep(14, 5)

    //摇杆大小
    val JOYSTICK_SIZE = getArrayByStep(100, 20)

    //双向键大小
    private val BOTH_WAY_SIZE = getArrayByStep(140, 20)

    //摇杆按钮大小
    private val JOYSTICK_CIRCLE_SIZE = getArrayByStep(30, 12)

    //十字键大小
    val DIRECTION_SIZE = getArrayByStep(90, 20)

    //按键码
    private val KEY_CODE = SparseArray<String>().apply {
        // SparseArray keeps its keys sorted by KeyEvent code, so valueAt(0) is "UP", not the first
        // label appended.
        append(KeyEvent.KEYCODE_BUTTON_X, "X")
        append(KeyEvent.KEYCODE_BUTTON_A, "A")
        append(KeyEvent.KEYCODE_BUTTON_B, "B")
        append(KeyEvent.KEYCODE_BUTTON_Y, "Y")
        append(KeyEvent.KEYCODE_BUTTON_L1, "LB")
        append(KeyEvent.KEYCODE_BUTTON_R1, "RB")
        append(KeyEvent.KEYCODE_BUTTON_L2, "LT")
        append(KeyEvent.KEYCODE_BUTTON_R2, "RT")
        append(KeyEvent.KEYCODE_BUTTON_SELECT, "SELECT")
        append(KeyEvent.KEYCODE_BUTTON_START, "START")
        append(KeyEvent.KEYCODE_BUTTON_THUMBL, "LS")
        append(KeyEvent.KEYCODE_BUTTON_THUMBR, "RS")
        append(KeyEvent.KEYCODE_DPAD_LEFT, "LEFT")
        append(KeyEvent.KEYCODE_DPAD_UP, "UP")
        append(KeyEvent.KEYCODE_DPAD_RIGHT, "RIGHT")
        append(KeyEvent.KEYCODE_DPAD_DOWN, "DOWN")
    }
    /**
     * The labels here keep the append order of KEY_CODE, so KEY_CODE_NAME[i] does not match
     * KEY_CODE.valueAt(i).
     */
    private val KEY_CODE_NAME = ArrayList<String>().apply {
        add("X")
        add("A")
        add("B")
        add("Y")
        add("LB")
        add("RB")
        add("LT")
        add("RT")
        add("SELECT")
        add("START")
        add("LS")
        add("RS")
        add("LEFT")
        add("UP")
        add("RIGHT")
        add("DOWN")
    }
    private val KEY_ICON = ArrayList<String>().apply {
        add("圆形")
        add("长方形")
        add("椭圆")
        add("正方形")
    }

    private val MOUSE_ICON = ArrayList<String>().apply {
        add("左键")
        add("右键")
    }


    private val DIRECTION_NAME = ArrayList<String>().apply {
        add("上")
        add("左")
        add("下")
        add("右")
    }

    private val JOYSTICK_DIRECTION_CODE = SparseArray<String>().apply {
        append(0, "摇杆复位")
        append(1, "摇杆上")
        append(2, "摇杆下")
        append(3, "摇杆左")
        append(4, "摇杆右")
        append(5, "摇杆上左")
        append(6, "摇杆上右")
        append(7, "摇杆下左")
        append(8, "摇杆下右")
    }


    /**
     * Left comes before down here, so list index 2 is 摇杆左 while code 2 in JOYSTICK_DIRECTION_CODE
     * is 摇杆下. A list index is not a direction code.
     */
    private val JOYSTICK_DIRECTION_NAME = ArrayList<String>().apply {
        add("摇杆复位")
        add("摇杆上")
        add("摇杆左")
        add("摇杆下")
        add("摇杆右")
        add("摇杆上左")
        add("摇杆上右")
        add("摇杆下左")
        add("摇杆下右")
    }

    //按键类型
    private val KEY_TYPE_NAME =
        arrayListOf(
            "手柄按钮", "摇杆", "手柄四键", "键盘按钮", "键盘四键", "滑鼠鼠标", "触控鼠标",
            "隐藏开关", "双向按钮", "鼠标滚轮", "切换按键", "左右键", "手柄连招", "键盘连招"
        )

    private val ADAPTIVE_TYPE_NAME = arrayListOf<String>()
}
