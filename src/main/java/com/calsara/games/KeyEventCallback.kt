/*
 * Returns a callback queuing action and keyCode when keyCode is positive; otherwise queues only
 * the x and y values.
 */
package com.calsara.games

import android.util.Log
import com.calsara.games.entity.RetroViewKeyEvent

fun MainActivity.keyEventCallback(): (Int,Int,Float,Float) -> Unit = { action,keyCode,x,y ->
    if (keyCode > 0) {
        Log.d("keyCode","onKeyEventCallback keyCode: $keyCode")
        keyEventQueue.add(RetroViewKeyEvent(action, keyCode))
    } else {
        keyEventQueue.add(RetroViewKeyEvent(xAxis = x, yAxis = y))
    }
}
