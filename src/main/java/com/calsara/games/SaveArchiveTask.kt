package com.calsara.games

import com.blankj.utilcode.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns without saving unless both temp files exist, so no entry is recorded without its files.
 */
suspend fun MainActivity.saveArchiveTask(tempArchiveImgPath: String, tempArchiveStatePath: String, saveType: Int, position: Int) {
    if (!FileUtils.isFileExists(tempArchiveImgPath)) return
    if (!FileUtils.isFileExists(tempArchiveStatePath)) return

    // One timestamp names the image, the state file and the record, keeping the three paired.
    val currentTimeMillis = System.currentTimeMillis()
    val archiveImgPath = "${storage.autoSaveImgDir}/$currentTimeMillis.jpg"
    val archiveStatePath = "${storage.autoSaveStateDir}/$currentTimeMillis"

    withContext(Dispatchers.IO) {
        copyArchiveFiles(saveType, archiveImgPath, tempArchiveImgPath, archiveStatePath, tempArchiveStatePath)
    }

    withContext(Dispatchers.Main) {
        saveArchiveRecord(currentTimeMillis, archiveImgPath, saveType, archiveStatePath, position)
    }
}
