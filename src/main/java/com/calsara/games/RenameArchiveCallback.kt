/*
 * Works on the activity's adapter in place. The item is renamed and its row is redrawn, and then
 * the adapter's whole list is stored, so storage matches what the list shows.
 */
package com.calsara.games

import com.calsara.games.entity.ArchiveInfo
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import util.KvStore

/**
 * Gives the entry at position in myArchiveInfoAdapter the typed name and rewrites
 * "myArchiveInfoList" with it.
 */
class RenameArchiveCallback(val activity: MainActivity, val position: Int) : OnInputConfirmListener {

    override fun onConfirm(text: String?) {
        activity.run {
            // The safe call skips a position that has no item, and a null text becomes an empty
            // name.
            myArchiveInfoAdapter.getItem(position)?.name = text ?: ""
            myArchiveInfoAdapter.notifyItemChanged(position)
            KvStore.putJson("myArchiveInfoList", myArchiveInfoAdapter.items as ArrayList<ArchiveInfo>)
        }
    }

}
