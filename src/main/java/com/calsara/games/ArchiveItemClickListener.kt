package com.calsara.games

import android.view.View
import com.chad.library.adapter4.BaseQuickAdapter
import com.lxj.xpopup.core.c_2
import com.lxj.xpopup.impl.ConfirmPopupView
import com.calsara.games.entity.ArchiveInfo

/**
 * @param actionType action to perform on item click.
 * 0: save to the clicked position.
 * 1: ask for confirmation, then delete the clicked archive.
 * others: load the clicked auto archive.
 */

class ArchiveItemClickListener(val activity: MainActivity, val actionType: Int) :
    BaseQuickAdapter.a_2<ArchiveInfo> {
    override fun a(adapter: BaseQuickAdapter<ArchiveInfo, *>, view: View, position: Int) {
        activity.run {
            when (actionType) {
                // Saves into the clicked slot, using the temporary image and state paths.
                0 -> saveArchive(
                    position,
                    0,
                    storage.tempSaveImgPath,
                    storage.tempSaveStatePath,
                    2
                )
                // n is assigned twice; the later true is the value that stays.
                1 -> c_2().run popupInfo@{
                    a = true
                    b = true
                    c = true
                    d = true
                    e = false
                    f = null
                    h = false
                    i = true
                    m = true
                    n = false
                    q = false
                    o = true
                    j = false
                    k = false
                    l = false
                    p = true
                    g = com.blankj.utilcode.util.k_2.a(280f)
                    n = true
                    ConfirmPopupView(this@ArchiveItemClickListener.activity).run {
                        A(
                            "提示",
                            "是否删除存档？",
                            null
                        )
                        H = "取消"
                        I = "确定"
                        // The position is captured at click time, so the list must not shift
                        // before the user confirms.
                        z = DeleteArchiveCallback(
                            this@ArchiveItemClickListener.activity,
                            position
                        )
                        M = false
                        c = this@popupInfo
                        v()
                    }
                }
                else -> {
                    // Reads from autoArchiveInfoAdapter, not myArchiveInfoAdapter. The nullable
                    // cast passes a missing item on as null.
                    confirmReadArchive(autoArchiveInfoAdapter.t(position) as ArchiveInfo?)
                }
            }
        }
    }

}
