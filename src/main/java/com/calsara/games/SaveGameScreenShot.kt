/*
 * Creates the auto-save image and state folders if missing, saves the bitmap as JPEG and
 * retroView's state to the given paths, then records them via saveArchive at index 0.
 */
package com.calsara.games

import android.graphics.Bitmap
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils

fun MainActivity.saveGameScreenShot(getBitmap : Bitmap,archiveImgPath : String,archiveStatePath : String){
    if (!storage.autoSaveImgDir.exists()) FileUtils.createOrExistsDir(storage.autoSaveImgDir)
    if (!storage.autoSaveStateDir.exists()) FileUtils.createOrExistsDir(storage.autoSaveStateDir)
    ImageUtils.save(getBitmap, archiveImgPath,Bitmap.CompressFormat.JPEG)
    retroViewUtils.saveState(retroView, archiveStatePath)
    MainActivity.saveArchive(this, index = 0, remark = archiveImgPath, archive = archiveStatePath)
}
