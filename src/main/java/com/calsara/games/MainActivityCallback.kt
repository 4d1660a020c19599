package com.calsara.games

import com.lxj.xpopup.interfaces.OnConfirmListener

class MainActivityCallback(val activity: MainActivity) : OnConfirmListener {
    /**
     * On confirm, shows the game control layout of the held activity.
     */
    override fun onConfirm() {
        activity.showGameControlLayout()
    }
}
