package com.calsara.games

import com.blankj.utilcode.util.d_2
import kotlin.jvm.internal.Ref

suspend fun copyArchiveFiles(saveType: Int,archiveImgPath: Ref.ObjectRef<String?>,tempArchiveImgPath: String,archiveStatePath: Ref.ObjectRef<String?>,tempArchiveStatePath: String): Any {
    // With saveType 0, both refs just point at the temp paths and no files are touched.
    if(saveType==0){
        archiveImgPath.element=tempArchiveImgPath
        archiveStatePath.element=tempArchiveStatePath
        return Unit
    }

    val tempImgFile = d_2.g(tempArchiveImgPath)
    val imgFile = d_2.g(archiveImgPath.element)
    // A null temp image skips the image step, but the state step still runs.
    if (tempImgFile != null) {
        if (tempImgFile.isDirectory) {
            d_2.a(tempImgFile, imgFile)
        }else{
            d_2.b(tempImgFile, imgFile)
        }
    }
    val tempStateFile = d_2.g(tempArchiveStatePath)
    val stateFile = d_2.g(archiveStatePath.element)
    if (tempStateFile != null) {
        return if (tempStateFile.isDirectory) {
            d_2.a(tempStateFile, stateFile)
        } else {
            d_2.b(tempStateFile, stateFile)
        }
    }
    // Returns false when the temp state path gives null, and Unit for saveType 0.
    return false
}
