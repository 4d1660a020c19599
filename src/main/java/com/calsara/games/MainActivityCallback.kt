package com.calsara.games

import k2.OnConfirmListener

class MainActivityCallback(val activity: MainActivity) : OnConfirmListener {
    /**
     * On confirm, shows the game control layout of the held activity.
     */
    override fun onTrigger() {
        activity.showGameControlLayout()
    }
}
