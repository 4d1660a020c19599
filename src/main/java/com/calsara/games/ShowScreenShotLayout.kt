/*
 * Shows layoutSetting, hides layoutGameControl and pauses retroView via onPause.
 */
package com.calsara.games

import util.setVisibility

fun MainActivity.showScreenShotLayout() {
    layoutSetting.setVisibility(true)
    layoutGameControl.setVisibility(false)
    retroView.onPause()
}
