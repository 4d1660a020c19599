/*
 * Maps action codes 0 to 4 to one EditableGameControllerView operation each, passing false to the
 * three that take a flag; any other code calls setSelectedData on owner.
 */
package com.calsara.games.jostick

import android.view.View

class EditableClickListener(
    val owner: EditableGameControllerView,
    val action: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                EditableGameControllerView.adjustRadius(owner)
            }

            1 -> {
                owner.adjustSize(false)
            }

            2 -> {
                owner.adjustAlpha(false)
            }

            3 -> {
                EditableGameControllerView.switchMode(owner)
            }

            4 -> {
                owner.changeViewShape(false)
            }

            else -> {
                EditableGameControllerView.setSelectedData(owner)
            }
        }
    }
}
