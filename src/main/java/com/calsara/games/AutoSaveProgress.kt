package com.calsara.games

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 自动备份记录两秒一次
 * */
suspend fun MainActivity.autoSaveProgress(){
    withContext(Dispatchers.IO) {
        if (isFinishing) return@withContext

        // Runs on IO every 2000 ms until finishing; saves only once the first frame has rendered.
        delay(2000)
        while (true) {
            if(!paused&&!isDestroyed&&state.value) retroViewUtils.saveProgress(retroView)
            if (isFinishing) return@withContext
            delay(2000)
        }
    }
}
