/*
 * Saves an archive from temporary files. It returns early unless both temporary files exist,
 * copies them on the IO dispatcher through copyArchiveFiles, then records the result on the main
 * thread through saveArchiveRecord. A single timestamp names the default destination files and
 * becomes the record's time.
 */
package com.calsara.games

import com.blankj.utilcode.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

suspend fun MainActivity.saveArchiveTask(tempArchiveImgPath: String, tempArchiveStatePath: String, saveType: Int, position: Int) {
    if (!FileUtils.isFileExists(tempArchiveImgPath)) return
    if (!FileUtils.isFileExists(tempArchiveStatePath)) return

    val currentTimeMillis = System.currentTimeMillis()
    // An auto archive (saveType 0) keeps its own files: copyArchiveFiles points both refs at them.
    val archiveImgPath = Ref.ObjectRef<String?>().apply { element = "${storage.autoSaveImgDir}/$currentTimeMillis.jpg" }
    val archiveStatePath = Ref.ObjectRef<String?>().apply { element = "${storage.autoSaveStateDir}/$currentTimeMillis" }

    // The refs are mutable holders, so any paths that copyArchiveFiles settles on are the ones
    // read back below.
    withContext(Dispatchers.IO) {
        copyArchiveFiles(saveType, archiveImgPath, tempArchiveImgPath, archiveStatePath, tempArchiveStatePath)
    }

    withContext(Dispatchers.Main) {
        saveArchiveRecord(currentTimeMillis, archiveImgPath.element!!, saveType, archiveStatePath.element!!, position)
    }
}
