package com.calsara.games

import com.blankj.utilcode.util.FileUtils
import kotlin.jvm.internal.Ref

suspend fun copyArchiveFiles(saveType: Int,archiveImgPath: Ref.ObjectRef<String?>,tempArchiveImgPath: String,archiveStatePath: Ref.ObjectRef<String?>,tempArchiveStatePath: String): Any {
    // With saveType 0, both refs just point at the temp paths and no files are touched.
    if(saveType==0){
        archiveImgPath.element=tempArchiveImgPath
        archiveStatePath.element=tempArchiveStatePath
        return Unit
    }

    val tempImgFile = FileUtils.getFileByPath(tempArchiveImgPath)
    val imgFile = FileUtils.getFileByPath(archiveImgPath.element)
    // A null temp image skips the image step, but the state step still runs.
    // FileUtils.copy copies a folder or a single file.
    if (tempImgFile != null) {
        FileUtils.copy(tempImgFile, imgFile)
    }
    val tempStateFile = FileUtils.getFileByPath(tempArchiveStatePath)
    val stateFile = FileUtils.getFileByPath(archiveStatePath.element)
    if (tempStateFile != null) {
        return FileUtils.copy(tempStateFile, stateFile)
    }
    // Returns false when the temp state path gives null, and Unit for saveType 0.
    return false
}
