/*
 * Saves the bitmap as JPEG and retroView's state to the given paths, creating no folders.
 */
package com.calsara.games

import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils

fun MainActivity.saveScreenShotState(getBitmap : Bitmap,archiveImgPath : String,archiveStatePath : String){
    ImageUtils.save(getBitmap, archiveImgPath,Bitmap.CompressFormat.JPEG)
    retroViewUtils.saveState(retroView, archiveStatePath)
}
