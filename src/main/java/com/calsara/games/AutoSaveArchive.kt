/*
 * Waits 300000 ms between rounds while the activity isn't finishing, sits out pauses, requests a
 * screenshot with screenShotMode 0, and logs errors without ending the loop.
 */
package com.calsara.games

import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.delay

/**
 * 自动备份存档5分钟一次
 * */
suspend fun MainActivity.autoSaveArchive(){
    if(isFinishing) return

    delay(300000)
    while (true){
        try {
            while (paused) delay(1000)
            if (!this.isDestroyed) {
                screenShotMode = 0
                retroView.takeScreenShot()
            }
        }catch (e: Exception) { LogUtils.eTag("AutoSaveArchive", "发生错误: ${e.message}") }

        if (isFinishing) return
        delay(300000)
    }
}
