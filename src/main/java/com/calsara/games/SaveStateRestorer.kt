package com.calsara.games

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for the frame-rendered flag.
 *
 * Once the flag becomes true (the GLRetroView has rendered a frame), it reloads
 * the temporary save state file from disk and passes its bytes to
 * RetroView.unserializeState(bytes), then refreshes the volume setting and
 * auto-saves the archive.
 */
class SaveStateRestorer(
    private val activity: MainActivity
) : FlowCollector<Boolean>  {
    override suspend fun emit(value: Boolean) {
        if(value) {
            val retroViewUtils = activity.retroViewUtils
            val retroView = activity.retroView
            val tempStateFile = retroViewUtils.storagePaths.tempStateDir
            // A missing temp state file skips the restore, but the volume refresh and auto-save
            // still run.
            if (tempStateFile.exists()) {
                val saveBytes = tempStateFile.inputStream().use { it.readBytes() }
                // An empty file is never passed to unserializeState.
                if (saveBytes.isNotEmpty()) {
                    retroView.unserializeState(saveBytes)
                }
            }
            // This runs on every true emission, whether or not a state was restored.
            activity.refreshVolumeSetting()
            activity.autoSaveArchive()

        }
    }

}
