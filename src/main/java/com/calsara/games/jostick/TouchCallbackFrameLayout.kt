/*
 * FrameLayout that lets its children handle each touch event first and then hands the same event
 * to onTouchCallback. Each addView reapplies currentAlpha: to the first child through
 * AlphaCallback if it implements it, otherwise to the layout itself.
 */
package com.calsara.games.jostick

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 分发触摸事件后把事件交给 onTouchCallback 的 FrameLayout
 */

class TouchCallbackFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr) {


     var onTouchCallback: ((MotionEvent) -> Unit)? = null



    private var currentAlpha = 1f
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        var firstChild: View? = null
        if (childCount > 0) {
            firstChild = getChildAt(0)
        }

        if (firstChild is AlphaCallback) {
            setupAlpha(currentAlpha)
        } else {
            alpha = currentAlpha
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        super.dispatchTouchEvent(ev)

        if (null != ev) {
            onTouchCallback?.invoke(ev)
        }

        // Returning true whatever the children did keeps MOVE and UP events coming here even when
        // no child consumed the DOWN.
        return true
    }



    private fun setupAlpha(newAlpha: Float) {
        // Own alpha is reset to 1 so it does not multiply with the child's alpha.
        alpha = 1f
        val firstChild = getChildAt(0)
        if (firstChild is AlphaCallback) {
            firstChild.setChildAlpha(newAlpha)
        }
    }

    interface AlphaCallback {
        fun setChildAlpha(newAlpha: Float)
    }
}
