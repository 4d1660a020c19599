/*
 * Runs one child-location update after the next global layout, then stops listening.
 */
package com.calsara.games.jostick

import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

/**
 * 只触发一次的全局布局监听：触发后移除自身，再向视图投递后续任务
 */
class OneShotLayoutListener(
    val view: BaseGameControllerView,
    val listenerRef: Ref.ObjectRef<*>
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removes whatever listener listenerRef holds, so the ref must point to this instance to
        // stop further calls.
        view.viewTreeObserver.removeOnGlobalLayoutListener(listenerRef.element as ViewTreeObserver.OnGlobalLayoutListener?)
        view.post { BaseGameControllerView.updateChildLocations(view) }
    }
}
