/*
 * Codes 0, 1 and 3 call adjustSize, adjustAlpha and changeViewShape with true, where
 * EditableClickListener passes false. Codes 2 and 4 call the companion applyAlpha and
 * applyViewShape, and any other code calls setVisibility(false) on the child
 * cl_joy_stick_edit_tips.
 */
package com.calsara.games.jostick

import android.view.View
import com.calsara2.gechaer.R
import util.setVisibility

class EditableViewClickListener(val view: View, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                (view as EditableGameControllerView).adjustSize(true)
            }

            1 -> {
                (view as EditableGameControllerView).adjustAlpha(true)
            }

            2 -> {
                EditableGameControllerView.applyAlpha(view as EditableGameControllerView)
            }

            3 -> {
                (view as EditableGameControllerView).changeViewShape(true)
            }

            4 -> {
                EditableGameControllerView.applyViewShape(view as EditableGameControllerView)
            }

            else -> {
                // view must contain this id here, and must be an EditableGameControllerView for
                // codes 0 to 4.
                view.findViewById<View>(R.id.cl_joy_stick_edit_tips).setVisibility(false)
            }
        }
    }
}
