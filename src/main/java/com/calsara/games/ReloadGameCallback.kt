/*
 * On confirm, returns to the game control layout and resets the retro view.
 */
package com.calsara.games

import com.lxj.xpopup.interfaces.OnConfirmListener

class ReloadGameCallback(val activity: MainActivity) : OnConfirmListener {

    override fun onConfirm() {
        activity.run {
            showGameControlLayout()
            retroView.reset()
        }
    }

}
