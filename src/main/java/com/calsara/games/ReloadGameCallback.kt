package com.calsara.games

import k2.b_2

/**
 * Runs once the reload is confirmed. It returns to the game controls, then resets retroView.
 */
class ReloadGameCallback(val activity: MainActivity) : b_2 {

    override fun a() {
        activity.run {
            showGameControlLayout()
            retroView.reset()
        }
    }

}
