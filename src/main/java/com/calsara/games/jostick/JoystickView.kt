/*
 * Wraps the StickView from view_joy_stick in a ConstraintLayout and turns its movement into
 * joystick callbacks. StickEventListener gets each stick event, maps the -1000..1000 wheel
 * position to 0..255 per axis and derives a compass angle (0 top, 90 right, 180 bottom, 270 left).
 * It then either sends scaled pixel offsets to callBack or, when mEnableDirectionPad is set,
 * passes the angle to updateDirection. updateDirection turns the angle into bit-flag states,
 * compares them with lastState and has notifyDirection report press (0) and release (1) events
 * through directionCallBack, using the key values stored by setDirectionValues. The same angle
 * rotates and orbits img_pointer around the stick.
 */
package com.calsara.games.jostick

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.calsara2.gechaer.R
import util.setVisibility
import kotlin.math.abs
import kotlin.math.atan

class JoystickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var stickview: StickView
    private lateinit var img_pointer: ImageView
    /**
     * When true, diagonal angles give the corner states 6, 12, 18 and 24. When false, each
     * diagonal sector is split at its midpoint between the two neighbouring sides.
     */
    private var needCorner = false
    /**
     * Read by onInterceptTouchEvent. Nothing in this class sets it back to false.
     */
    private var closeStickTouch = false

    init {
        // Inflation attaches the layout's children to this view, so stickview and img_pointer can
        // only be looked up after it.
        inflate(context, R.layout.view_joy_stick, this)

        stickview = findViewById(R.id.stickview)
        // Routes every press and move of the stick into StickEventListener below.
        stickview.setStickEventListener(StickEventListener())
        img_pointer = findViewById(R.id.img_pointer)
    }

    // 关闭摇杆的触摸，摇杆将不响应手势操作
    fun closeStick() {
        closeStickTouch = true
    }

    /**
     * Holds the four Int key values from setDirectionValues, indexed by DIRECTION ordinals.
     * notifyDirection reads them back.
     */
    private val eventArray = IntArray(4)

    fun setNeedCorner(needCorner: Boolean) {
        this.needCorner = needCorner
    }

    private var mEnableDirectionPad = false
    private var mShowPointer = false
    private var mForceShowPointer = false
    fun setShowPointer(showPointer: Boolean, forceShowPointer: Boolean) {
        mShowPointer = showPointer
        mForceShowPointer = forceShowPointer
        // Posted so that it runs after layout, when stickview.measuredWidth is known and can be
        // used for the orbit radius.
        img_pointer.post {
            // 调整指针位置
            ConstraintSet().run {
                clone(this@JoystickView)
                constrainWidth(R.id.img_pointer, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(R.id.img_pointer, ConstraintSet.MATCH_CONSTRAINT)
                // Width is 30% of the parent, and the 1.596 ratio then fixes the height.
                constrainPercentWidth(R.id.img_pointer, 0.3f)
                setDimensionRatio(R.id.img_pointer, "1.596")
                val wheelOffset =
                    this@JoystickView.stickview.measuredWidth / 2 + SizeUtils.dp2px(5f)
                // Places the pointer on a circle 5dp outside the stick's edge at angle 0, which is
                // the top. onStickMoved later changes the angle.
                constrainCircle(R.id.img_pointer, R.id.stickview, wheelOffset, 0f)
                // Both flags are needed to start visible. After that, onStickMoved checks only
                // mShowPointer.
                val visibility = if (mShowPointer && mForceShowPointer) View.VISIBLE else View.GONE
                setVisibility(R.id.img_pointer, visibility)
                applyTo(this@JoystickView)
            }
        }
    }

    /**
     * Arguments are this view, the first key value, a second key value or null, the event (0
     * press, 1 release), a press flag, and the direction bits.
     */
    var directionCallBack: ((View?, Int?, Int?, Int?, Boolean?, Int?) -> Unit)? = null
    /**
     * Arguments are this view, a pressed flag, isTouch, and the x and y offsets as fractions of
     * stickview.mWheelCenterMaxMovement.
     */
    var callBack: ((View?, Boolean?, Boolean?, Float?, Float?) -> Unit)? = null

    // 角度: 0/90/180/270
    // 朝向: 2/4/8/16
    private fun notifyDirection(direction: Int, event: Int) {
        // Any value not listed, including 1 for centre, makes no call. Corners send the horizontal
        // key first and the vertical key second.
        when (direction) {
            2 -> {
                //上
                directionCallBack?.invoke(
                    this,
                    eventArray[DIRECTION.TOP.ordinal],
                    null,
                    event,
                    false,
                    direction
                )
                LogUtils.d("DirectionEvent: topArea  $event")
            }
            4 -> {
                //右
                directionCallBack?.invoke(
                    this,
                    eventArray[DIRECTION.RIGHT.ordinal],
                    null,
                    event,
                    false,
                    direction
                )
                LogUtils.d("DirectionEvent: rightArea  $event")
            }
            6 -> {
                //右上
                directionCallBack?.invoke(
                    this,
                    eventArray[DIRECTION.RIGHT.ordinal],
                    eventArray[DIRECTION.TOP.ordinal],
                    event,
                    false,
                    direction
                )
                LogUtils.d("DirectionEvent: rightTopArea  $event")
            }
            8 -> {
                //下
                directionCallBack?.invoke(
                    this,
                    eventArray[DIRECTION.BOTTOM.ordinal],
                    null,
                    event,
                    false,
                    direction
                )
                LogUtils.d("DirectionEvent: bottomArea  $event")
            }
            12 -> {
                //右下
                directionCallBack?.invoke(
                    this,
                    eventArray[DIRECTION.RIGHT.ordinal],
                    eventArray[DIRECTION.BOTTOM.ordinal],
                    event,
                    false,
                    direction
                )
                LogUtils.d("DirectionEvent: rightBottomArea  $event")
            }
            16 -> {
                //左
                directionCallBack?.invoke(
                    this,
                    eventArray[DIRECTION.LEFT.ordinal],
                    null,
                    event,
                    false,
                    direction
                )
                LogUtils.d("DirectionEvent: leftArea  $event")
            }
            18 -> {
                //左上
                directionCallBack?.invoke(
                    this,
                    eventArray[DIRECTION.LEFT.ordinal],
                    eventArray[DIRECTION.TOP.ordinal],
                    event,
                    false,
                    direction
                )
                LogUtils.d("DirectionEvent: leftTopArea  $event")
            }
            24 -> {
                //左下
                directionCallBack?.invoke(
                    this,
                    eventArray[DIRECTION.LEFT.ordinal],
                    eventArray[DIRECTION.BOTTOM.ordinal],
                    event,
                    false,
                    direction
                )
                LogUtils.d("DirectionEvent: leftBottomArea  $event")
            }
        }
    }

    /**
     * Starts at centre, so the first locked move shares no bits with it and takes the disjoint
     * branch in updateDirection.
     */
    private var lastState = 1 // 1 为中心，其余为方向位组合

    // 上按钮 左按钮 下按钮 右按钮
    fun setDirectionValues(
        top: Pair<String, Int>,
        left: Pair<String, Int>,
        bottom: Pair<String, Int>,
        right: Pair<String, Int>
    ) {
        mEnableDirectionPad = false
        // Only the Int of each pair is stored.
        eventArray[DIRECTION.TOP.ordinal] = top.second
        eventArray[DIRECTION.LEFT.ordinal] = left.second
        eventArray[DIRECTION.BOTTOM.ordinal] = bottom.second
        eventArray[DIRECTION.RIGHT.ordinal] = right.second
    }

    /**
     * Returning true keeps the whole gesture in this view once a touch reaches it, rather than
     * letting it pass to views behind.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 消费全部触摸事件
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Intercepting every event keeps the stick from receiving touches, and onTouchEvent then
        // consumes them.
        if (closeStickTouch) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    // 设置圆盘操作区域大小
    fun setCircleSize(size: Int) {
        // The drag radius is half the given diameter.
        stickview.setWheelR(size / 2)
        val child = stickview.getChildAt(0)
        // A TextView child gets a font size of size / (length + 1). For example, size 300 with
        // "GO" gives 100px.
        child?.let {
            (it as? TextView)?.let { textView ->
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    size.toFloat() / (textView.text.length + 1)
                )
            }
            val params = it.layoutParams
            params.width = size
            params.height = size
            it.layoutParams = params
            this.invalidate()
        }
    }

    // 设置圆盘操作区域文字
    fun setCircleText(text: String) {
        (stickview.getChildAt(0) as? TextView)?.let {
            it.text = text
            // Uses the child's current layout width as the size, so the result matches
            // setCircleSize's formula after a resize.
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                it.layoutParams.width.toFloat() / (it.text.length + 1)
            )
        }
    }

    // 设置隐藏显示按键
    fun setHide(isShow: Boolean) {
        val cl_key_hide_bg = findViewById<ConstraintLayout>(R.id.cl_key_hide_bg)
        cl_key_hide_bg?.let { it.setVisibility(isShow) }
    }

    inner class StickEventListener : StickView.IRcStickEventListener {
        /**
         * A press sends callBack with both flags true, and sends directionCallBack with key 0,
         * event 0, the press flag set and direction 1.
         */
        override fun onStickPressed() {
            callBack?.invoke(this@JoystickView, true, true, null, null)
            directionCallBack?.invoke(this@JoystickView, 0, null, 0, true, 1)
        }

        override fun onStickMoved(
            wheelPosX_px: Int,
            wheelPosY_px: Int,
            wheelPosX1000: Int,
            wheelPosY1000: Int,
            isTouch: Boolean
        ) {
            // Values within ±5 snap to exactly 128. Otherwise, for example, 500 gives (0.5 + 1) *
            // 255 / 2 = 191.25, which becomes 191, and -1000 gives 0.
            val x = if (abs(wheelPosX1000) < 5) 128 else ((wheelPosX1000.toFloat() / 1000f + 1f) * 255 / 2).toInt()
            val y = if (abs(wheelPosY1000) < 5) 128 else ((wheelPosY1000.toFloat() / 1000f + 1f) * 255 / 2).toInt()

            // With both axes at 128 this is 0/0, which gives NaN. With only x at 128 the ratio is
            // ±Infinity, and atan returns ±π/2.
            val radians = atan(((y - 128) * 1f / (x - 128)).toDouble()).toFloat()
            // Adding 90 or 270 makes 0 the top, 90 the right, 180 the bottom and 270 the left. For
            // example, x = 191 and y = 63 give atan(-65/63) ≈ -45.9°, so the angle is about 44.1°.
            val angle = 180f * radians / 3.1415927f + if (x >= 128) 90f else 270f

            // The stick counts as deflected only past 300 out of 1000 on either axis, and
            // updateDirection reports centre below that.
            val locked =
                abs(wheelPosX1000) > 300 || abs(wheelPosY1000) > 300

            LogUtils.log(LogUtils.D, "test", "angle: $angle   hatX:$wheelPosX1000($x)  hatY:$wheelPosY1000($y)")

            if (mEnableDirectionPad) {
                updateDirection(angle, !locked)
            } else {
                callBack?.invoke(
                    this@JoystickView,
                    false,
                    isTouch,
                    wheelPosX_px.toFloat() / stickview.mWheelCenterMaxMovement,
                    wheelPosY_px.toFloat() / stickview.mWheelCenterMaxMovement
                )

            }
            if (mShowPointer) {
                // Hidden inside the 300 threshold and when the angle is undefined.
                img_pointer.visibility = if (locked && !angle.isNaN()) View.VISIBLE else View.INVISIBLE
                if (!angle.isNaN()) {
                    // ConstraintLayout measures circleAngle clockwise from the top, matching this
                    // angle convention, so the same value both rotates and positions the pointer.
                    img_pointer.rotation = angle
                    val pointerParams =
                        (img_pointer.layoutParams as ConstraintLayout.LayoutParams)
                    pointerParams.also { params ->
                        params.circleAngle = angle
                        params.circleRadius = this@JoystickView.stickview.measuredWidth / 2 + SizeUtils.dp2px(5f)
                        img_pointer.layoutParams = params
                    }
                }
            }
        }

    }


    // p: 0 ~ 360度
    private fun updateDirection(angle: Float, up: Boolean) {
        // newState stays 1 (centre) when the angle is NaN or the stick is inside the 300/1000
        // threshold.
        var newState = 1

        // Cardinal sectors span ±22.5° around 0, 90, 180 and 270. The sectors between them are
        // diagonals.
        if (!angle.isNaN() && !up) {
            if (angle > (360f - ANGLE_DIFF) || angle <= (0f + ANGLE_DIFF)) {
                newState = 2
            } else if (angle > (90f - ANGLE_DIFF) && angle <= (90f + ANGLE_DIFF)) {
                newState = 4
            } else if (angle > (180f - ANGLE_DIFF) && angle <= (180f + ANGLE_DIFF)) {
                newState = 8
            } else if (angle > (270f - ANGLE_DIFF) && angle <= (270f + ANGLE_DIFF)) {
                newState = 16
            } else if (angle > (0f + ANGLE_DIFF) && angle <= (90f - ANGLE_DIFF)) {
                // For example, 44.1° with needCorner off is below 45, so it gives top (2). With
                // needCorner on it gives 6.
                newState = if (needCorner) {
                    6
                } else if (angle < (2 * ANGLE_DIFF)) {
                    2
                } else {
                    4
                }
            } else if (angle > (90f + ANGLE_DIFF) && angle <= (180f - ANGLE_DIFF)) {
                newState = if (needCorner) {
                    12
                } else if (angle < (6 * ANGLE_DIFF)) {
                    4
                } else {
                    8
                }
            } else if (angle > (180f + ANGLE_DIFF) && angle <= (270f - ANGLE_DIFF)) {
                newState = if (needCorner) {
                    24
                } else if (angle < (10 * ANGLE_DIFF)) {
                    8
                } else {
                    16
                }
            } else if (angle > (270f + ANGLE_DIFF) && angle <= (360f - ANGLE_DIFF)) {
                newState = if (needCorner) {
                    18
                } else if (angle < (14 * ANGLE_DIFF)) {
                    16
                } else {
                    2
                }
            }
        }

        if (newState != this.lastState) {
            // Directions are bit flags: 2 top, 4 right, 8 bottom, 16 left, with corners as their
            // sums (6, 12, 18, 24) and 1 for centre. changedBits holds the bits that changed and
            // sharedBits the bits held in both states, so only the keys that actually changed get
            // reported.
            val changedBits = this.lastState xor newState
            val sharedBits = this.lastState and newState
            // newState is a subset of lastState. For example, 6 to 2 has changedBits 4, so only
            // right is released.
            if (sharedBits == newState) {
                this.notifyDirection(changedBits, 1)
            } else if (newState == 1) {
                this.notifyDirection(this.lastState, 1)
            } else if (sharedBits == 0) {
                this.notifyDirection(this.lastState, 1)
                this.lastState = newState
                this.notifyDirection(this.lastState, 0)
                return
            } else if (changedBits and changedBits - 1 == 0) {
                this.notifyDirection(changedBits, 0)
            } else {
                // This handles a corner turning into a neighbouring corner. For example, 6 to 12
                // gives sharedBits = 4, so top (6 xor 4 = 2) is released and bottom (4 xor 12 = 8)
                // is pressed, while right stays held.
                this.notifyDirection(this.lastState xor sharedBits, 1)
                this.notifyDirection(sharedBits xor newState, 0)
            }

            // Recorded after the events, so the next call compares against this state.
            this.lastState = newState
        }
    }

    companion object {
        /**
         * 22.5°, half of a 45° sector. Its multiples 2, 6, 10 and 14 are 45, 135, 225 and 315, the
         * diagonal midpoints used when needCorner is off.
         */
        const val ANGLE_DIFF = 90f / 4
    }
}
