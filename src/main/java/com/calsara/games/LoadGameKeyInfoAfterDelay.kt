/*
 * After 200 ms, when storage.gameKeyInfoPath has no file, exports the controller view's key JSON,
 * stores it in savedJson and writes it there.
 */
package com.calsara.games

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import kotlinx.coroutines.delay
import java.io.File

suspend fun MainActivity.loadGameKeyInfoAfterDelay(){
    delay(200)
    if (!FileUtils.isFileExists(storage.gameKeyInfoPath)) {
        editableGameControllerView.exportKeyInfoJson {
            savedJson = it
            FileIOUtils.writeFileFromString(File(storage.gameKeyInfoPath), it, false)
        }
    }
}
