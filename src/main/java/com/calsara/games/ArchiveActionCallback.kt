/*
 * Confirm listener for a dialog: when the user confirms, it passes its archive, which may be null,
 * to activity.restoreState.
 */
package com.calsara.games

import com.calsara.games.entity.ArchiveInfo
import com.lxj.xpopup.interfaces.OnConfirmListener

class ArchiveActionCallback(val activity: MainActivity, val archiveInfo: ArchiveInfo?) :
    OnConfirmListener {
    override fun onConfirm() {
        activity.restoreState(archiveInfo)
    }
}
