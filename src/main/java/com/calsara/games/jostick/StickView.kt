/*
 * Turns touches inside a circle into knob offsets: onTouchEvent clamps the finger's offset from
 * the centre to mWheelCenterMaxMovement and passes it to moveWheel, which translates the inflated
 * knob and reports to the listener. On release a Scroller drives computeScroll to slide the knob
 * home, ending with a (0, 0) report. Losing visibility or window focus also sends a centred
 * report.
 */
package com.calsara.games.jostick

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import com.calsara.games.AttrIds
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * 虚拟摇杆：拖动中间的滑块，把偏移量回调给监听者，松手后滑块回弹到中心。
 */

class StickView : FrameLayout {
    /**
     * Subtracted from half the width to get the travel radius: a 300 px wide view with the default
     * 50 gets 100 px.
     */
    private var mWheelR = 0
    private var mWheelView: View? = null
    private var layoutId = 0

    /**
     * Travel radius; 0 means unset. It is filled only while 0, so later size changes or setWheelR
     * calls keep the first value.
     */
    var mWheelCenterMaxMovement = 0
    private var mDrawable: Drawable? = null
    private var mCircleNormal: Drawable? = null
    private var mCirclePress: Drawable? = null
    /**
     * Set from the first DOWN/MOVE until UP/CANCEL; passed to onStickMoved and picks the knob
     * background.
     */
    var isOnKeyDown: Boolean = false

    private var mPtToWheelCenter: Point? = null
    private var mSpringbackX = 0
    private var mSpringbackY = 0

    private var mScroller: Scroller? = null

    private var mStickEvtListener: IRcStickEventListener? = null

    /**
     * Last reported per-mille offsets; changes smaller than 10 on both axes are not reported.
     */
    private var mPrevHatX = 0
    private var mPrevHatY = 0


    /**
     * 摇杆事件回调
     */
    interface IRcStickEventListener {
        fun onStickMoved(moveX: Int, moveY: Int, partialMoveX: Int, partialMoveY: Int, isOnKeyDown: Boolean)

        fun onStickPressed()
    }

    constructor(context: Context?) : super(context!!) {
        initFromAttributes(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initFromAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        initFromAttributes(attrs)
    }

    /**
     * Reads styled attributes 0 (background), 1 (layout), 3 and 4 (normal and pressed knob
     * backgrounds), then inflates the layout so its first child becomes the knob; moveWheel
     * dereferences that child, so a layout is required.
     */
    fun initFromAttributes(attrs: AttributeSet?) {
        mScroller = Scroller(context, DecelerateInterpolator())
        if (attrs != null) {
            val array: TypedArray = context.obtainStyledAttributes(attrs, AttrIds.joystickAttrs)
            mDrawable = array.getDrawable(0)
            mCircleNormal = array.getDrawable(3)
            mCirclePress = array.getDrawable(4)
            layoutId = array.getResourceId(1, 0)
            array.recycle()
        }
        if (mDrawable != null) {
            setBackground(mDrawable)
        }
        if (layoutId > 0) {
            inflate(context, layoutId, this)
            mWheelView = getChildAt(0)
        }

        mWheelR = 50
    }

    /**
     * The row loop only sizes the travel radius; the measured size comes from super.onMeasure.
     * Non-EXACTLY widths use the widest row of children plus padding, wrapping when a child with
     * margins would overflow.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val specModeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val specSizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specSizeHeight = MeasureSpec.getSize(heightMeasureSpec)

        val count = this.childCount

        var rowWidth = 0
        var maxRowWidth = 0
        for (i in 0 until count) {
            val child = this.getChildAt(i)

            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val params = child.layoutParams as ViewGroup.MarginLayoutParams
            val childWidth = child.measuredWidth + params.leftMargin + params.rightMargin

            if (rowWidth + childWidth > specSizeWidth - this.getPaddingLeft() - this.getPaddingRight()) {
                maxRowWidth = max(maxRowWidth, rowWidth)
                rowWidth = childWidth
            } else {
                rowWidth += childWidth
            }

            if (i == count - 1) {
                maxRowWidth = max(maxRowWidth, rowWidth)
            }
        }

        var widthSize: Int
        if (specModeWidth != MeasureSpec.EXACTLY) {
            widthSize = maxRowWidth + this.paddingLeft + this.paddingRight
        } else {
            widthSize = specSizeWidth
        }
        if (mWheelCenterMaxMovement == 0) {
            mWheelCenterMaxMovement = widthSize / 2 - mWheelR
            Log.d("test", "onMeasure: mWheelCenterMaxMovement " + mWheelCenterMaxMovement)
        }
    }


    /**
     * 视图不可见时通知监听者摇杆回中
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != VISIBLE) {
            notifyWheelCentered()
        }
    }

    /**
     * 窗口焦点变化时同步启用状态，失去焦点时通知监听者摇杆回中
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        this.isEnabled = hasWindowFocus
        if (!hasWindowFocus) {
            notifyWheelCentered()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (mWheelView != null) {
            mWheelView!!.setEnabled(enabled)
        }
    }

    /**
     * 移动滑块；偏移变化达到阈值或回到中心时通知监听者
     */
    fun moveWheel(moveX: Int, moveY: Int) {
        // Fallback when onMeasure has not set the radius; a radius still 0 returns early, before
        // the division below.
        if (mWheelCenterMaxMovement == 0) {
            mWheelCenterMaxMovement = width / 2 - mWheelR
        }
        if (mWheelCenterMaxMovement == 0) {
            return
        }
        mWheelView!!.translationX = moveX.toFloat()
        mWheelView!!.translationY = moveY.toFloat()

        // Per-mille of the radius, truncated: radius 100 and a move of 37 give 370; the edge gives
        // 1000 or -1000.
        val curHatX: Int = moveX * 1000 / mWheelCenterMaxMovement
        val curHatY: Int = moveY * 1000 / mWheelCenterMaxMovement
        // A centred position is reported regardless of the 10 threshold, so the final (0, 0) of a
        // springback gets through.
        if (abs(curHatX - mPrevHatX) >= 10 || abs(curHatY - mPrevHatY) >= 10
            || curHatX == 0 && curHatY == 0
        ) {
            mPrevHatX = curHatX
            mPrevHatY = curHatY

            if (mStickEvtListener != null) {
                mStickEvtListener!!.onStickMoved(moveX, moveY, curHatX, curHatY, isOnKeyDown)
            }
        }
    }

    /**
     * 滑块有偏移时，向监听者发送回中事件
     */
    fun notifyWheelCentered() {
        if (mWheelView != null) {
            if (mWheelView!!.translationX != 0f || mWheelView!!.translationY != 0f) {
                if (mStickEvtListener != null) {
                    mStickEvtListener!!.onStickMoved(0, 0, 0, 0, false)
                }
            }
        }
    }


    private var mRecordUt: Boolean = true

    /**
     * 触摸位置相对于摇杆view中心点的偏差
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When disabled, for example after window focus loss, the knob snaps home silently and the
        // gesture is declined.
        if (!this.isEnabled) {

            if (mWheelView != null) {
                mWheelView!!.translationX = 0f
                mWheelView!!.translationY = 0f
            }
            return false
        }

        val action = event.action

        if (action == MotionEvent.ACTION_DOWN) {
            if (null != mStickEvtListener) {
                mStickEvtListener!!.onStickPressed()
            }
            mScroller!!.forceFinished(true)
            mPtToWheelCenter = Point()
            mPtToWheelCenter!!.x = event.x.toInt() - this.width / 2
            mPtToWheelCenter!!.y = event.y.toInt() - this.height / 2
            // A DOWN outside the circle returns false, so the rest of that gesture is not
            // delivered here; onStickPressed has already fired.
            if ((mPtToWheelCenter!!.x * mPtToWheelCenter!!.x
                        + mPtToWheelCenter!!.y * mPtToWheelCenter!!.y)
                > (mWheelCenterMaxMovement * mWheelCenterMaxMovement)
            ) {
                return false
            }
        }

        var moveX = event.x.toInt() - this.width / 2
        var moveY = event.y.toInt() - this.height / 2

        // Projects the point onto the circle at the same angle: radius 100 and offset (200, 0)
        // become (100, 0).
        if ((moveX * moveX + moveY * moveY) > (mWheelCenterMaxMovement * mWheelCenterMaxMovement)) {
            val degree = atan2(moveY.toDouble(), moveX.toDouble())
            moveX = (mWheelCenterMaxMovement * cos(degree)).toInt()
            moveY = (mWheelCenterMaxMovement * sin(degree)).toInt()
        }

        if (action == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == action) {
            if (!isOnKeyDown) {
                isOnKeyDown = true
                if (mCircleNormal != null && mCirclePress != null) {
                    mWheelView!!.setBackground(if (isOnKeyDown) mCirclePress else mCircleNormal)
                }
            }

            moveWheel(moveX, moveY)
        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            mSpringbackX = moveX
            mSpringbackY = moveY
            // currX goes from 0 to 1000 over 150 ms and computeScroll maps it to a fraction;
            // invalidate starts the frames that call it.
            mScroller!!.startScroll(0, 0, 1000, 0, 150)
            invalidate()
            if (isOnKeyDown) {
                isOnKeyDown = false
                if (mCircleNormal != null && mCirclePress != null) {
                    mWheelView!!.setBackground(if (isOnKeyDown) mCirclePress else mCircleNormal)
                }
            }
            mRecordUt = true
        }

        return true
    }

    /**
     * 回弹动画：按滚动进度把滑块逐步移回中心
     */
    override fun computeScroll() {
        super.computeScroll()

        // The knob sits at the release offset times (1 - currX/1000): released at (80, 0), currX
        // 500 places it at (40, 0).
        if (!mScroller!!.isFinished) {
            mScroller!!.computeScrollOffset()
            val scale: Float = mScroller!!.currX.toFloat() / 1000
            invalidate()
            moveWheel(
                (mSpringbackX * (1 - scale)).roundToInt(),
                (mSpringbackY * (1 - scale)).roundToInt()
            )
            // The explicit (0, 0) ends the springback centred and, by the zero rule in moveWheel,
            // reported.
            if (mScroller!!.isFinished) {
                mScroller!!.forceFinished(true)
                moveWheel(0, 0)
            }
        }
    }

    fun setStickEventListener(listener: IRcStickEventListener?) {
        mStickEvtListener = listener
    }

    fun setWheelR(mWheelR: Int) {
        this.mWheelR = mWheelR
    }

    companion object
}
