/*
 * Inflates layout_joy_stick_setting into itself and adds no other behaviour. Each of the three
 * constructors performs the same inflation, so the view gets the same children whether it is built
 * in code or from XML, with or without a default style attribute.
 */
package com.calsara.games.jostick

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.calsara2.gechaer.R

class JoyStickChooseView : ConstraintLayout {

    public constructor(context: Context) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_joy_stick_setting, this)
    }

    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_joy_stick_setting, this)
    }

    public constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_joy_stick_setting, this)
    }
}
