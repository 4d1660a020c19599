/*
 * Adds or removes the emulator view as an observer of its host's lifecycle. Both calls need the
 * view's context to be a LifecycleOwner, or the cast throws.
 */
package com.calsara.games

import androidx.lifecycle.LifecycleOwner
import com.swordfish.libretrodroid.GLRetroView

/**
 * Ties the emulator view to the lifecycle of the activity that holds it: it runs while the activity
 * is resumed.
 */
object RetroViewLifecycle {
    fun attach(retroView: GLRetroView) {
        (retroView.context as LifecycleOwner).lifecycle.addObserver(retroView)
    }

    fun detach(retroView: GLRetroView) {
        (retroView.context as LifecycleOwner).lifecycle.removeObserver(retroView)
    }
}
