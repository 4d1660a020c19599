/*
 * A joystick button whose background depends on its label. Empty text sets the stored mouse
 * resource, and any other text sets the circular button selector.
 */
package com.calsara.games.jostick

import android.content.Context
import android.util.AttributeSet
import com.calsara2.gechaer.R

class JoyStickMouseButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : JoyStickButtonView(context, attrs, defStyleAttr) {

    private var currentMouseRes = 0

    override fun setText(text: String) {
        super.setText(text)
        if (text.isEmpty()) {
            img_bg.setBackgroundResource(currentMouseRes)
        } else {
            img_bg.setBackgroundResource(R.drawable.ic_joy_stick_circle_button_selector)
        }
    }
}
