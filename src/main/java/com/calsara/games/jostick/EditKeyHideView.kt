/*
 * Inflates layout_hide_bg into itself from every constructor, so it shows the same content however
 * it is created.
 */
package com.calsara.games.jostick

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.calsara2.gechaer.R

class EditKeyHideView : ConstraintLayout {

    /**
     * Inflating with this view as root attaches the layout's views as its children.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_hide_bg, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_hide_bg, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.layout_hide_bg, this)
    }

}
