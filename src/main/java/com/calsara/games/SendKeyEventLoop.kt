/*
 * Runs endlessly, polling keyEventQueue every 5 ms and forwarding each event to retroView. The
 * speed code changes frameSpeed, positive key codes are sent as key events on port 0, and
 * everything else is sent as an axis event. The loop never returns by itself; the coroutine
 * running it must be cancelled to stop it.
 */
package com.calsara.games

import android.util.Log
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.delay

suspend fun MainActivity.sendKeyEventLoop() {
    while (true) {
        val keyEvent = keyEventQueue.poll()
        if (keyEvent != null) {
            // key code 999 cycles the emulation speed: 1x, 2x, 4x, 8x, then back to 1x
            if (keyEvent.keyCode == 999 && keyEvent.motionEvent == 0) {
                retroView.frameSpeed = if (retroView.frameSpeed < 8) retroView.frameSpeed * 2 else 1

                runOnUiThread {
                    gameControllerView.setSpeedView(if (retroView.frameSpeed == 1) "加速" else "${retroView.frameSpeed}倍")
                }
            } else if (keyEvent.keyCode > 0) {
                Log.d(
                    "keyCode",
                    "onKeyEventCallback  keyEvent.motionEvent ${keyEvent.motionEvent} keyCode: ${keyEvent.keyCode}"
                )
                val action = keyEvent.motionEvent
                val keyCode = keyEvent.keyCode
                LogUtils.dTag("sendKeyEvent", "action: $action, keyCode: $keyCode, port: 0")
                retroView.sendKeyEvent(action, keyCode, 0)
            } else if (gameType == "iso") {
                retroViewUtils.sendAxisEvent(
                    retroView, 1,
                    keyEvent.xAxis, keyEvent.yAxis
                )
            } else {
                retroViewUtils.sendAxisEvent(
                    retroView, 0,
                    keyEvent.xAxis, keyEvent.yAxis
                )
            }
        }

        // The delay keeps an empty queue from spinning and gives cancellation a point to take
        // effect.
        delay(5)
    }
}
