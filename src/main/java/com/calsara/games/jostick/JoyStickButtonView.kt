/*
 * Draws a configurable joystick key: a background whose selector drawable and aspect ratio follow
 * an integer mode, an optional icon, and a label. The init block reads label, text size, bold,
 * colour, icon, rotation and mode from AttrIds.keyAttrs, rotates the whole view and
 * counter-rotates the label so it stays upright. The shape is applied by applyModeShape, which
 * runs from onFinishInflate for XML-inflated views and from setIconMode otherwise.
 */
package com.calsara.games.jostick

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.calsara.games.AttrIds
import com.calsara2.gechaer.R
import util.setVisibility

open class JoyStickButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class Mode {
        POLYGON, CIRCLE, RECTANGLE, OVAL, SQUARE
    }

    /**
     * Compared against Mode ordinals (POLYGON 0, CIRCLE 1, RECTANGLE 2, OVAL 3, SQUARE 4); the
     * default -1 matches none, so the background keeps what the layout gave it.
     */
    var mode = -1
    var img_bg: View
    lateinit var tv_content: TextView

    init {
        View.inflate(context, R.layout.view_joystick_button, this)
        //获取自定义属性
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, AttrIds.keyAttrs)
        // Attributes are read by position in AttrIds.keyAttrs, so these indices must follow that
        // array's order.
        val text = typedArray.getString(6)
        val textSize = typedArray.getFloat(9, 14f)
        val isBold = typedArray.getBoolean(7, false)
        val textColor = typedArray.getColor(8, Color.WHITE)
        val src = typedArray.getDrawable(2)
        val rotation = typedArray.getInt(5, 0)
        mode = typedArray.getInt(3, -1)
        typedArray.recycle()
        setRotation(rotation.toFloat())
        tv_content = findViewById(R.id.tv_content)
        tv_content.text = text ?: ""
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        if (isBold) {
            tv_content.paint.isFakeBoldText = true
        }
        tv_content.setTextColor(textColor)
        // Cancels the view rotation for the label: with rotation 90 the view turns 90 degrees and
        // the text -90, netting zero.
        tv_content.rotation = -rotation.toFloat()
        img_bg = findViewById(R.id.img_bg)
        val img_content = findViewById<ImageView>(R.id.img_content)
        src?.let { img_content.setImageDrawable(src) }
    }

    open fun setText(text: String) {
        val textView = findViewById<TextView>(R.id.tv_content)
        textView?.text = text
    }

    fun setTextSize(size: Float) {
        val textView = findViewById<TextView>(R.id.tv_content)
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
    }

    fun setTextBias(value: Int) {
        val set = ConstraintSet()
        set.clone(set)
        set.clear(R.id.tv_content)
        set.constrainWidth(R.id.tv_content, ConstraintSet.WRAP_CONTENT)
        set.constrainHeight(R.id.tv_content, ConstraintSet.WRAP_CONTENT)
        // The value is a percentage: 20 becomes 0.2, placing the label a fifth of the way down the
        // free space between the parent's top and bottom.
        set.setVerticalBias(R.id.tv_content, value / 100f)
        set.connect(R.id.tv_content, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(R.id.tv_content, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(R.id.tv_content, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(R.id.tv_content, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.applyTo(this)
        val textView = findViewById<TextView>(R.id.tv_content)
        textView?.rotation = -this.rotation
    }

    fun applyModeShape() {
        val set = ConstraintSet()
        set.clone(set)
        //清除 宽高比
        set.clear(R.id.img_bg)
        set.connect(R.id.img_bg, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(R.id.img_bg, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.connect(R.id.img_bg, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(R.id.img_bg, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.constrainWidth(R.id.img_bg, ConstraintSet.MATCH_CONSTRAINT)
        set.constrainPercentHeight(R.id.img_bg, 1f)
        set.constrainHeight(R.id.img_bg, ConstraintSet.MATCH_CONSTRAINT)
        // Each recognised mode picks a selector drawable and a width:height ratio; RECTANGLE and
        // SQUARE share one drawable and differ only in ratio, and only POLYGON moves the label, to
        // a 20% vertical bias.
        when (mode) {
            Mode.POLYGON.ordinal -> {
                img_bg.setBackgroundResource(R.drawable.ic_joy_stick_polygon_button_selector)
                set.setDimensionRatio(R.id.img_bg, "95:134")
                setTextBias(20)
            }
            Mode.CIRCLE.ordinal -> {
                img_bg.setBackgroundResource(R.drawable.ic_joy_stick_circle_button_selector)
                set.setDimensionRatio(R.id.img_bg, "1")
            }
            Mode.OVAL.ordinal -> {
                img_bg.setBackgroundResource(R.drawable.ic_joy_stick_oval_button_selector)
                set.setDimensionRatio(R.id.img_bg, "157:75")
            }
            Mode.RECTANGLE.ordinal -> {
                img_bg.setBackgroundResource(R.drawable.ic_joy_stick_rectangle_button_selector)
                set.setDimensionRatio(R.id.img_bg, "0")
            }
            Mode.SQUARE.ordinal -> {
                img_bg.setBackgroundResource(R.drawable.ic_joy_stick_rectangle_button_selector)
                set.setDimensionRatio(R.id.img_bg, "1")
            }
        }
        set.applyTo(this)
    }

    /**
     * 获取背景宽度
     */
    fun getDrawableWidth(): Int {
        // Reads the background drawable's minimum width, so the result depends on the drawable
        // chosen by applyModeShape rather than on the laid-out size.
        return img_bg.background.minimumWidth
    }

    /**
     * Final, so subclasses cannot override it; Android calls this only once the view has been
     * inflated from XML, so views created in code get their shape through setIconMode instead.
     */
    final override fun onFinishInflate() {
        super.onFinishInflate()
        Log.d("test", "onFinishInflate: ");
        applyModeShape()
    }

    fun setHide(hide: Boolean) {
        val viewById = findViewById<View>(R.id.cl_key_hide_bg)
        // Looks the hide overlay up on each call and hands the flag to the setVisibility extension
        // from util.
        viewById.setVisibility(hide)
    }

    fun setIconMode(mode: Int) {
        // Stores the mode first because applyModeShape reads the field rather than taking a
        // parameter.
        this.mode = mode
        applyModeShape()
    }

    fun setRotation(rotation: Int) {
        // Forwards to the Float setter of View; the label's counter-rotation is set only in init
        // and setTextBias, not here.
        setRotation(rotation.toFloat())
    }
}
