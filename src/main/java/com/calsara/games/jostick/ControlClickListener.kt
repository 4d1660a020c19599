/*
 * Routes a click by kind: 0 and 1 clear the EditableGameControllerView parent's selection and call
 * setVisibility(false) on the target; any other kind hands the target to a GroupKeySingleView
 * parent.
 */
package com.calsara.games.jostick

import android.view.View
import android.view.ViewGroup
import util.setVisibility

class ControlClickListener(
    val kind: Int,
    val parent: ViewGroup,
    val target: Any
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Each branch casts parent and target, so they must match the kind or the click throws.
        when (kind) {
            0 -> {
                (parent as EditableGameControllerView).resetSelection()
                (target as GroupKeyView).setVisibility(false)
            }

            1 -> {
                (parent as EditableGameControllerView).resetSelection()
                (target as JoyStickChooseView).setVisibility(false)
            }

            else -> {
                (parent as GroupKeySingleView).setViewAndData(target as String)
            }
        }
    }
}
