package com.calsara.games

import kotlinx.coroutines.flow.takeWhile

suspend fun MainActivity.observeFrameRenderedEvents() { // set the frame-rendered flag on the first FrameRendered event
    // The flag is checked before each event, so collection ends at the first event after it turns
    // true.
    retroView.glRetroEvents.takeWhile { !this@observeFrameRenderedEvents.mutableState.value }.collect(
        FrameRenderedFlagCollector(this@observeFrameRenderedEvents)
    )
}
