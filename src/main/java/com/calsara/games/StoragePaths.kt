/*
 * Builds one process-wide set of game data locations from the first Context passed in, reached
 * through factory.getInstance, which uses double-checked locking on the volatile instance. Most
 * paths sit under the external app-specific directories and fall back to internal storage when
 * those are unavailable. Only File objects and path strings are built here, and no directory is
 * created.
 */
package com.calsara.games

import android.content.Context
import java.io.File

/**
 * 重要路径中介类
 */
class StoragePaths(context: Context) {

    companion object {
        @Volatile
        private var instance: StoragePaths? = null
        val factory: Factory = Factory()
    }

    class Factory {
        fun getInstance(context: Context): StoragePaths {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing callers from building two
                // instances; later calls ignore their context argument.
                instance ?: StoragePaths(context).also { instance = it }
            }
        }
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, so the internal files
     * directory is used instead.
     */
    private val filesDir = (context.getExternalFilesDir(null) ?: context.filesDir).path
    private val cacheDir = (context.getExternalCacheDir() ?: context.cacheDir).path

    //游戏资源目录
    val ppssppDir = File(context.filesDir.path + "/PPSSPP")

    //游戏rom目录
    val romDir = File("${cacheDir}/rom")

    //游戏存档目录
    val sramDir = File("${filesDir}/sram")

    init {
        File("${filesDir}/state")
    }

    val tempStateDir = File("${filesDir}/tempstate")
    val autoSaveImgDir = File("${filesDir}/autosaveimg")
    val autoSaveStateDir = File("${filesDir}/autosavestate")

    //游戏存档图片
    val tempSaveImgPath = "${filesDir}/tempsaveimg/tempSave.jpg"

    //游戏存档
    val tempSaveStatePath = "${filesDir}/tempsavestate/tempSave"

    //游戏按键信息
    val gameKeyInfoPath = "${filesDir}/gameKeyInfoPath/gameKeyInfo.json"
}
