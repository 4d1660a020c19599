package com.calsara.games

import com.chad.library.adapter4.BaseQuickAdapter
import com.calsara.games.entity.ArchiveInfo
import k2.b_2
import util.KvStore

/**
 * Removes the entry at position from myArchiveInfoAdapter and rewrites "myArchiveInfoList" with
 * what remains.
 */
class DeleteArchiveCallback(val activity: MainActivity, val position: Int) : b_2 {

    override fun a() {
        activity.run {
            com.blankj.utilcode.util.d_2.e((myArchiveInfoAdapter.t(position) as ArchiveInfo?)?.archiveImgPath)
            com.blankj.utilcode.util.d_2.e((myArchiveInfoAdapter.t(position) as ArchiveInfo?)?.statePath)
            // A position at or past the list size throws before anything is removed or persisted.
            if (position >= myArchiveInfoAdapter.d.size) {
                throw IndexOutOfBoundsException("position: $position. size:${myArchiveInfoAdapter.d.size}")
            }
            myArchiveInfoAdapter.u().removeAt(position)
            myArchiveInfoAdapter.a.e(position)
            BaseQuickAdapter.s(myArchiveInfoAdapter)
            myArchiveInfoAdapter.g()
            // The adapter's own list is stored, so this must run after the removal.
            KvStore.putJson("myArchiveInfoList", myArchiveInfoAdapter.d as ArrayList<ArchiveInfo>)
        }
    }

}
