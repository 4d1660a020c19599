/*
 * Runs sendKeyEventLoop on the IO dispatcher and logs, rather than rethrows, any exception that
 * ends it, including cancellation.
 */
package com.calsara.games

import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.sendKeyEventTask() {
    try {
        withContext(Dispatchers.IO) {
            sendKeyEventLoop()
        }
    } catch (e: Exception) {
        LogUtils.eTag("sendKeyEvent", "Error while sending key events: ${e.message}")
    }
}
