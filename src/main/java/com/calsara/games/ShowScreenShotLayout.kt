package com.calsara.games

import util.setVisibility

fun MainActivity.showScreenShotLayout() {
    layout_setting.setVisibility(true)
    layout_game_control.setVisibility(false)
    // Pauses emulation while settings replace the game controls.
    retroView.onPause()
}
