/*
 * Turns touches on on-screen controller key views into key events delivered through
 * onKeyEventCallback. onKeyLayoutReady wires each key layout by its type: the direction pad maps
 * pressed directions to a D-pad code, the joystick sends coordinates, and buttons get a code tag
 * and a touch listener. mTouchListener lets only one button be held at a time and uses mHandler
 * for repeated sends and delayed combo releases.
 */
package com.calsara.games.jostick

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.calsara.games.entity.GameKeyAdapterInfo
import util.KvStore
import util.toJson2
import com.calsara2.gechaer.R

class GameControllerView : BaseGameControllerView {

    /**
     * 当前触摸的按键视图
     */
    private var currentTouchView: View? = null

    /**
     * key 输入回调
     */
    var onKeyEventCallback: ((action: Int, code: Int, pos_x: Float, pos_y: Float) -> Unit)? = null

    /**
     * View-tag key for each button's key code, kept apart from the default tag, which setSpeedView
     * reads as GameKeyAdapterInfo.
     */
    private val tag_key = R.id.mame_key_tag

    /**
     * Bound to the main looper, so repeated sends and combo releases run on the UI thread, in
     * order with touch handling.
     */
    var mHandler = Handler(Looper.getMainLooper())

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The adapter info is read once and used for the button code and for the alpha step after the
     * type branch, which layouts of every type pass through.
     */
    override fun onKeyLayoutReady(keyLayout: ConstraintLayout) {
        val keyAdapterInfo = getKeyAdapterInfo(keyLayout)
        when (keyLayout) {
            is JoyStickDirectionKeyView -> {
                keyLayout.setDirectionEvents(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)
                keyLayout.onRawAreaCallback = setOnRawAreaCallback@{ _, areaState, action ->
                    LogUtils.log(LogUtils.D, "test", "initJoyStickDirectionKeyView: areaState: $areaState motionEvent: $action ")
                    vibrate()
                    // areaState 为方向位组合: 2 上, 4 右, 8 下, 16 左
                    val code = when (areaState) {
                        2 -> KeyEvent.KEYCODE_DPAD_UP
                        4 -> KeyEvent.KEYCODE_DPAD_RIGHT
                        6 -> KeyEvent.KEYCODE_DPAD_UP_RIGHT
                        8 -> KeyEvent.KEYCODE_DPAD_DOWN
                        12 -> KeyEvent.KEYCODE_DPAD_DOWN_RIGHT
                        16 -> KeyEvent.KEYCODE_DPAD_LEFT
                        18 -> KeyEvent.KEYCODE_DPAD_UP_LEFT
                        24 -> KeyEvent.KEYCODE_DPAD_DOWN_LEFT
                        else -> return@setOnRawAreaCallback
                    }
                    onKeyEventCallback?.invoke(action, code, 0f, 0f)
                }
            }
            is JoystickView -> {
                val pair = Pair("", 0)
                keyLayout.setNeedCorner(true)
                keyLayout.setShowPointer(true, false)
                // 圆形摇杆尺寸
                keyLayout.setCircleSize(SizeUtils.dp2px(50f))
                keyLayout.setDirectionValues(pair, pair, pair, pair)
                // Each position goes out as ACTION_DOWN with code 0 and the raw x and y. This path
                // never sends ACTION_UP, and a null coordinate drops the event.
                keyLayout.callBack = setCallBack@{ _, isAutoShowRocker, _, x, y ->
                    LogUtils.log(LogUtils.D, "test", "callBack x: $x  y: $y")
                    if (isAutoShowRocker == true) vibrate()
                    if (x == null || y == null) return@setCallBack
                    onKeyEventCallback?.invoke(KeyEvent.ACTION_DOWN, 0, x, y)
                }
            }
            is JoyStickButtonView -> {
                val realCode = keyAdapterInfo?.keyInfo?.code
                // mTouchListener reads this tag back as a string and parses it into the key code.
                keyLayout.setTag(tag_key, realCode)
                keyLayout.setOnTouchListener(ControllerTouchListener(this, 1))
            }
        }
        // Only applied when the adapter info carries an alpha; otherwise the layout keeps its
        // current one.
        if (keyAdapterInfo != null && keyAdapterInfo.alpha != null) {
            keyLayout.alpha = keyAdapterInfo.alpha!!
        }
    }

    override fun populateKeyViews(items: List<GameKeyAdapterInfo>) {
        // Clearing first keeps a repopulation from stacking new key views on top of old ones.
        this.removeAllViews()
        super.populateKeyViews(items)
    }

    @SuppressLint("ClickableViewAccessibility")
    val mTouchListener: OnTouchListener = OnTouchListener { keyView: View, event: MotionEvent ->
        if (currentTouchView != null && currentTouchView != keyView) return@OnTouchListener false
        val code = (keyView.getTag(tag_key)).toString().toInt()
        // Compares the raw action, so ACTION_MOVE and secondary-pointer actions change nothing.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                currentTouchView = keyView
                keyView.isPressed = true
                vibrate()
                val keyAdapterInfo = getKeyAdapterInfo(keyView)
                // The send comes before the pressed check, so one more pair goes out after
                // release. Example: pressed at 0 and released at 100 ms gives pairs at 0, 30, 60,
                // 90 and 120 ms.
                if (keyAdapterInfo?.keyInfo?.isContinuousSend == true) {
                    mHandler.post(object : Runnable {
                        override fun run() {
                            onKeyEventCallback?.invoke(KeyEvent.ACTION_DOWN, code, 0f, 0f)
                            onKeyEventCallback?.invoke(KeyEvent.ACTION_UP, code, 0f, 0f)
                            if (keyView.isPressed) {
                                mHandler.postDelayed(this, 30)
                            } else {
                                // Only this key's own repeats are dropped; pending combo releases
                                // still fire.
                                mHandler.removeCallbacks(this)
                            }
                        }
                    })
                } else if (keyAdapterInfo?.isCombo == true) {
                    // All enabled items are pressed in list order before any release, and each
                    // goes up 20 ms later, so they overlap. Example: A and B give DOWN A, DOWN B,
                    // then UP A, UP B.
                    keyAdapterInfo.keyInfo?.combo?.forEach { item ->
                        Log.d("test", " send combo: ${item.toJson2()}")
                        if (item.isEnable) {
                            item.code?.toInt()?.let { comboCode ->
                                onKeyEventCallback?.invoke(KeyEvent.ACTION_DOWN, comboCode, 0f, 0f)
                                mHandler.postDelayed({
                                    onKeyEventCallback?.invoke(KeyEvent.ACTION_UP, comboCode, 0f, 0f)
                                }, 20L)
                            }
                        }
                    }
                    return@OnTouchListener false
                } else {
                    onKeyEventCallback?.invoke(event.action, code, 0f, 0f)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentTouchView = null
                keyView.isPressed = false
                // On release or a cancelled gesture, codes of 995 and above send no ACTION_UP.
                // Lower codes send it even for continuous or combo keys.
                if (code < 995) {
                    onKeyEventCallback?.invoke(KeyEvent.ACTION_UP, code, 0f, 0f)
                }
            }
        }
        return@OnTouchListener false
    }

    companion object {
        /** Runs the key touch listener for a key view and event. */
        @JvmStatic
        fun handleTouch(controller: GameControllerView, keyView: View, event: MotionEvent) =
            controller.mTouchListener.onTouch(keyView, event)
    }

    fun vibrate() {
        // Read on every call and off by default, so a changed setting applies at the next press.
        if (KvStore.mmkv.getBoolean("vibrateEnabled", false)) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Cancelling first means rapid presses restart one 50 ms pulse instead of queuing.
            vibrator.cancel()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(50)
            }
        }
    }

    fun setData(gameState: Void?) {

    }

    fun setSpeedView(text: String) {
        // A child gets the text only if its default tag is GameKeyAdapterInfo with code 999 and it
        // is a JoyStickButtonView; every other child is left as it is.
        for (i in 0 until childCount) {
            val keyView = getChildAt(i)
            val keyTag = keyView.tag
            val keyAdapterInfo = if (keyTag is GameKeyAdapterInfo) keyTag else null
            val typeCode = keyAdapterInfo?.keyInfo?.code
            when {
                typeCode == 999 -> (keyView as? JoyStickButtonView)?.setText(text)
                else -> {}
            }
        }
    }

}
