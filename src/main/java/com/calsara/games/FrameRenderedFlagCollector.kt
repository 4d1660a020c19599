/*
 * Sets the activity's mutableState flag to true when a GLRetroView FrameRendered event arrives,
 * and ignores every other event.
 */
package com.calsara.games

import com.swordfish.libretrodroid.GLRetroView
import kotlinx.coroutines.flow.FlowCollector

class FrameRenderedFlagCollector(private val activity: MainActivity) : FlowCollector<GLRetroView.GLRetroEvents> {
    override suspend fun emit(value: GLRetroView.GLRetroEvents) {

        if (value == GLRetroView.GLRetroEvents.FrameRendered) {
            // Once the flag is true, later events leave it unchanged; this collector never sets it
            // back to false.
            if (!activity.mutableState.value) {
                activity.mutableState.value = true
            }
        }
    }

}
