/*
 * A touch-pad style direction key for a game controller. It divides the area around the view into
 * eight polygons, which are built once after the view is created. Each touch point is hit-tested
 * against these polygons and mapped to a bit-flag state. That state drives the arrow image and is
 * reported as press and release events through two callbacks. setDirectionEvents fills eventArray
 * with one code per direction, and dispatchDirectionEvent turns a state into one code, or two for
 * a diagonal. When a drag crosses into another region, the old state is released before the new
 * one is pressed.
 */
package com.calsara.games.jostick

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.calsara2.gechaer.R
import util.setVisibility

/**
 * Direction state flags: 2 = up, 4 = right, 8 = down, 16 = left.
 * Corners combine them: 6 = right-up, 12 = right-down, 18 = left-up, 24 = left-down.
 */
class JoyStickDirectionKeyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var img_direction: ImageView

    /**
     * The polygons are in view-local pixels and are filled by initAreas. Until then they are
     * empty, isPointInArea returns false for all of them, and every touch resolves to state 0.
     */
    private val leftTopArea = ArrayList<PointF>()
    private val topArea = ArrayList<PointF>()
    private val rightTopArea = ArrayList<PointF>()
    private val rightArea = ArrayList<PointF>()
    private val rightBottomArea = ArrayList<PointF>()
    private val bottomArea = ArrayList<PointF>()
    private val leftBottomArea = ArrayList<PointF>()
    private val leftArea = ArrayList<PointF>()

    /**
     * Holds the state last reported as pressed and starts at -1 before the first ACTION_DOWN.
     * dispatchDirectionEvent sends nothing for -1 or 0, because both fall into its else branch.
     */
    private var lastMoveState = -1

    /**
     * When false, the four corner polygons are never tested, so a diagonal touch yields state 0
     * instead of 6, 12, 18 or 24.
     */
    var needCorner = true
    /**
     * Four slots indexed by the TOP, LEFT, BOTTOM and RIGHT ordinals of DIRECTION. Any slot left
     * unset sends code 0.
     */
    var eventArray = IntArray(4)

    /**
     * Arguments are the view, the primary code, the secondary code (null unless the state is
     * diagonal) and the MotionEvent action.
     */
    var onTouchCallback:((View, Int, Int?, Int)->Unit)? = null
    /**
     * Receives the raw state with ACTION_DOWN or ACTION_UP, including 0 and the initial -1, which
     * onTouchCallback never sees.
     */
    var onRawAreaCallback: ((View, Int, Int)->Unit)? = null


    init {
        inflate(context, R.layout.view_joystick_direction_key, this)
        img_direction = findViewById(R.id.img_direction)
        // The geometry always assumes a 150dp square, whatever size the view is actually measured
        // at.
        val viewSize = SizeUtils.dp2px(150F)
        // Building the areas is deferred to the image's message queue, so touches handled before
        // that runs find empty polygons.
        img_direction.post { initAreas(viewSize, this) }
    }


    companion object {
        /**
         * Worked example for viewSize = 300: inner is 136.36, innerStart is 81.82, innerEnd is
         * 218.18, the centre is 150 and u is 16.67. The straight polygons cover the bands outside
         * the central square and a triangle inside it whose tip stops u short of the centre. The
         * corner polygons are rectangles outside the square. Any point in the square not covered
         * by a triangle gives state 0.
         */
        fun initAreas(viewSize: Int, view: JoyStickDirectionKeyView){
            val keysize = viewSize.toFloat()
            val inner = keysize/2.2F
            var innerStart = (keysize - inner)/2F
            val centerView = keysize/2F
            val u = keysize/18F
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            // The outer edges extend a full screen beyond the view, so a finger dragged well
            // outside the key still falls into one of the eight regions.
            val leftOut = -screenWidth.toFloat()
            val topOut = -screenHeight.toFloat()
            var innerEnd = innerStart + inner
            val centerViewMinusU = centerView - u
            val screenWidthFloat = screenWidth.toFloat()
            val rightOut = screenWidthFloat + keysize
            val centerViewU = centerView + u
            val bottomOut = screenHeight.toFloat() + keysize


            view.leftTopArea.addAreaPoint(leftOut, topOut)
            view.leftTopArea.addAreaPoint(innerStart, topOut)
            view.leftTopArea.addAreaPoint(innerStart, innerStart)
            view.leftTopArea.addAreaPoint(leftOut, innerStart)

            view.topArea.addAreaPoint(innerStart, topOut)
            view.topArea.addAreaPoint(innerEnd, topOut)
            view.topArea.addAreaPoint(innerEnd, innerStart)
            view.topArea.addAreaPoint(centerView, centerViewMinusU)
            view.topArea.addAreaPoint(innerStart, innerStart)


            view.rightTopArea.addAreaPoint(innerEnd, topOut)
            view.rightTopArea.addAreaPoint(rightOut, topOut)
            view.rightTopArea.addAreaPoint(rightOut, innerStart)
            view.rightTopArea.addAreaPoint(innerEnd, innerStart)


            view.rightArea.addAreaPoint(innerEnd, innerStart)
            view.rightArea.addAreaPoint(rightOut, innerStart)
            view.rightArea.addAreaPoint(rightOut, innerEnd)
            view.rightArea.addAreaPoint(innerEnd, innerEnd)
            view.rightArea.addAreaPoint(centerViewU, centerView)


            view.rightBottomArea.addAreaPoint(innerEnd, innerEnd)
            view.rightBottomArea.addAreaPoint(rightOut, innerEnd)
            view.rightBottomArea.addAreaPoint(rightOut, bottomOut)
            view.rightBottomArea.addAreaPoint(innerEnd, bottomOut)

            view.bottomArea.addAreaPoint(centerView, centerViewU)
            view.bottomArea.addAreaPoint(innerEnd, innerEnd)
            view.bottomArea.addAreaPoint(innerEnd, bottomOut)
            view.bottomArea.addAreaPoint(innerStart, bottomOut)
            view.bottomArea.addAreaPoint(innerStart, innerEnd)

            view.leftBottomArea.addAreaPoint(leftOut, innerEnd)
            view.leftBottomArea.addAreaPoint(innerStart, innerEnd)
            view.leftBottomArea.addAreaPoint(innerStart, bottomOut)
            view.leftBottomArea.addAreaPoint(leftOut, bottomOut)

            view.leftArea.addAreaPoint(leftOut, innerStart)
            view.leftArea.addAreaPoint(innerStart, innerStart)
            view.leftArea.addAreaPoint(centerViewMinusU, centerView)
            view.leftArea.addAreaPoint(innerStart, innerEnd)
            view.leftArea.addAreaPoint(leftOut, innerEnd)
        }

        private fun ArrayList<PointF>.addAreaPoint(x: Float, y: Float) {
            add(PointF(x, y))
        }

        // Ray casting test: toggles on every polygon edge crossed to the left of the point
        private fun isPointInArea(target: PointF, area: ArrayList<PointF>): Boolean{
            var isAtAreaInside = false
            var j = area.size - 1
            val count =  area.size
            for (i in 0 until count){
                // The test is half-open (< on one end, >= on the other), so a vertex lying exactly
                // at target.y is counted once. A horizontal edge can never pass it, so the
                // division below never has a zero y-difference.
                if (area[i].y < target.y && area[j].y >= target.y || area[j].y < target.y && area[i].y >= target.y){
                    // Computes the x where the edge meets the horizontal line through the target,
                    // and toggles only when that crossing lies to the left of the point.
                    if ((area[j].x - area[i].x) * ((target.y - area[i].y) / (area[j].y - area[i].y)) + area[i].x < target.x) {
                        isAtAreaInside = !isAtAreaInside
                    }
                }
                j = i
            }
            return isAtAreaInside
        }
    }

    fun setDirectionEvents(top: Int, left: Int, bottom: Int, right: Int){
        eventArray[DIRECTION.TOP.ordinal] = top
        eventArray[DIRECTION.LEFT.ordinal] = left
        eventArray[DIRECTION.BOTTOM.ordinal] = bottom
        eventArray[DIRECTION.RIGHT.ordinal] = right
    }

    /**
     * Decodes the bit flags, checking the diagonals first, so 6 shows the right-top image rather
     * than top. State 0 keeps the normal image.
     */
    fun updateDirectionIcon(state: Int){
        val left = (state and 16) != 0
        val top = (state and 2) != 0
        val right = (state and 4) != 0
        val bottom = (state and 8) != 0
        var resId = R.mipmap.icon_direction_normal
        if (top && right) {
            resId = R.mipmap.icon_direction_right_top
        } else if (top && left) {
            resId = R.mipmap.icon_direction_left_top
        } else if (right && bottom) {
            resId = R.mipmap.icon_direction_right_bottom
        } else if (left && bottom) {
            resId = R.mipmap.icon_direction_left_bottom
        } else if (top) {
            resId = R.mipmap.icon_direction_top
        } else if (right) {
            resId = R.mipmap.icon_direction_right
        } else if (bottom) {
            resId = R.mipmap.icon_direction_bottom
        } else if (left) {
            resId = R.mipmap.icon_direction_left
        }
        img_direction.setImageResource(resId)
    }

    /**
     * For a diagonal, the horizontal direction's code is primary and the vertical one is
     * secondary. For example, 18 sends LEFT with TOP.
     */
    fun dispatchDirectionEvent(direction: Int, action: Int){
        val primaryCode: Int
        var secondaryCode: Int? = null
        when(direction){
            2->{
                primaryCode = eventArray[DIRECTION.TOP.ordinal]
            }
            4->{
                primaryCode = eventArray[DIRECTION.RIGHT.ordinal]
            }
            8->{
                primaryCode = eventArray[DIRECTION.BOTTOM.ordinal]
            }
            16->{
                primaryCode = eventArray[DIRECTION.LEFT.ordinal]
            }
            18->{
                primaryCode = eventArray[DIRECTION.LEFT.ordinal]
                secondaryCode = eventArray[DIRECTION.TOP.ordinal]
            }
            24->{
                primaryCode = eventArray[DIRECTION.LEFT.ordinal]
                secondaryCode = eventArray[DIRECTION.BOTTOM.ordinal]
            }
            6->{
                primaryCode = eventArray[DIRECTION.RIGHT.ordinal]
                secondaryCode = eventArray[DIRECTION.TOP.ordinal]
            }
            12->{
                primaryCode = eventArray[DIRECTION.RIGHT.ordinal]
                secondaryCode = eventArray[DIRECTION.BOTTOM.ordinal]
            }
            else->return
        }
        onTouchCallback?.invoke(this, primaryCode, secondaryCode, action)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val point = PointF(event.x, event.y)
        Log.d("test", "onTouchEvent: ${event.action}  ${point.x}  ${point.y}")
        val normal = 0

        // The straight regions are tested before the corners, so a point on a shared edge resolves
        // to the straight direction. Example: with viewSize 300, (150, 100) lies between the top
        // band and the top triangle's tip, so the state is 2.
        val resultState = if (isPointInArea(point, topArea)) {
            2
        } else if (isPointInArea(point, rightArea)) {
            4
        } else if (isPointInArea(point, bottomArea)) {
            8
        } else if (isPointInArea(point, leftArea)) {
            16
        } else if (needCorner) {
            if (isPointInArea(point, leftTopArea)) {
                18
            } else if (isPointInArea(point, leftBottomArea)) {
                24
            } else if (isPointInArea(point, rightBottomArea)) {
                12
            } else if (isPointInArea(point, rightTopArea)) {
                6
            } else {
                normal
            }
        } else {
            normal
        }

        when (event.action) {
            ACTION_DOWN -> {
                updateDirectionIcon(resultState)
                lastMoveState = resultState
                onRawAreaCallback?.invoke(this, lastMoveState, ACTION_DOWN)
                dispatchDirectionEvent(lastMoveState, ACTION_DOWN)
            }
            ACTION_MOVE -> {
                // Events fire only when the region changes, so a drag that stays inside one region
                // sends nothing after the initial press.
                if (resultState != lastMoveState) {
                    updateDirectionIcon(resultState)
                    // The release for the old state goes out before lastMoveState is overwritten
                    // and the new state is pressed. A listener therefore never sees two directions
                    // held at once.
                    onRawAreaCallback?.invoke(this, lastMoveState, ACTION_UP)
                    dispatchDirectionEvent(lastMoveState, ACTION_UP)
                    lastMoveState = resultState
                    onRawAreaCallback?.invoke(this, lastMoveState, ACTION_DOWN)
                    dispatchDirectionEvent(lastMoveState, ACTION_DOWN)
                }
            }
            ACTION_UP, ACTION_CANCEL-> {
                // Releases whatever state was last pressed. lastMoveState is not cleared here, and
                // the next ACTION_DOWN overwrites it.
                onRawAreaCallback?.invoke(this, lastMoveState, ACTION_UP)
                dispatchDirectionEvent(lastMoveState, ACTION_UP)
                updateDirectionIcon(normal)
            }
            else -> {
            }
        }
        return true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    fun setHide(hide: Boolean) {
        // The background is looked up by id on each call. The safe call skips the update when the
        // layout has no such view.
        val hideBg = findViewById<ConstraintLayout>(R.id.cl_key_hide_bg)
        hideBg?.setVisibility(hide)
    }
}
