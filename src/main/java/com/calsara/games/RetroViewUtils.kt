/*
 * Writes the emulator's memory and state to files and passes analog stick input on to the view.
 * Every write goes through write, which creates any missing parent directories and then replaces
 * the whole file with the new bytes.
 */
package com.calsara.games

import android.content.Context
import com.swordfish.libretrodroid.GLRetroView
import java.io.File

/**
 * Moves the emulator's battery RAM, save states and axis input between the view and the files under
 * StoragePaths.
 */
class RetroViewUtils(context: Context) {

    val storagePaths: StoragePaths = StoragePaths.factory.getInstance(context)

    /** Writes the battery RAM, which onCreate hands back to the emulator on the next start. */
    fun saveProgress(retroView: GLRetroView) {
        write(storagePaths.sramDir, retroView.serializeSRAM())
    }

    /**
     * path is a full file path chosen by the caller, unlike the fixed storagePaths locations that
     * the other save methods use.
     */
    fun saveState(retroView: GLRetroView, path: String) {
        write(File(path), retroView.serializeState())
    }

    /** Writes the state that SaveStateRestorer restores on the next start's first frame. */
    fun onActivityPause(retroView: GLRetroView) {
        write(storagePaths.tempStateDir, retroView.serializeState())
    }

    fun sendAxisEvent(retroView: GLRetroView, source: Int, xAxis: Float, yAxis: Float) {
        retroView.sendMotionEvent(source, xAxis, yAxis)
    }

    private fun write(file: File, bytes: ByteArray) {
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
    }
}
