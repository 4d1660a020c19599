/*
 * On confirm, deletes the image and state files of the archive at position, removes that item from
 * myArchiveInfoAdapter and stores the remaining list under "myArchiveInfoList".
 */
package com.calsara.games

import com.blankj.utilcode.util.FileUtils
import com.calsara.games.entity.ArchiveInfo
import com.lxj.xpopup.interfaces.OnConfirmListener
import util.KvStore

class DeleteArchiveCallback(val activity: MainActivity, val position: Int) : OnConfirmListener {

    override fun onConfirm() {
        activity.run {
            // A null item passes a null path to both deletes.
            FileUtils.delete((myArchiveInfoAdapter.getItem(position) as ArchiveInfo?)?.archiveImgPath)
            FileUtils.delete((myArchiveInfoAdapter.getItem(position) as ArchiveInfo?)?.statePath)
            if (position >= myArchiveInfoAdapter.items.size) {
                throw IndexOutOfBoundsException("position: $position. size:${myArchiveInfoAdapter.items.size}")
            }
            myArchiveInfoAdapter.removeAt(position)
            // Saving after the removal keeps the stored JSON equal to the adapter list that
            // MenuClickListener reads back.
            KvStore.putJson("myArchiveInfoList", myArchiveInfoAdapter.items as ArrayList<ArchiveInfo>)
        }
    }

}
