package com.calsara.games

import android.view.View
import com.chad.library.adapter4.BaseQuickAdapter
import com.lxj.xpopup.core.c_2
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.calsara.games.entity.ArchiveInfo

/**
 * actionType 0 loads the clicked entry of myArchiveInfoAdapter. Any other value opens a text input
 * popup titled for renaming.
 */
class ArchiveItemActionListener(
    val activity: MainActivity,
    val actionType: Int
) : BaseQuickAdapter.a_2<ArchiveInfo> {

    override fun a(adapter: BaseQuickAdapter<ArchiveInfo, *>, view: View, position: Int) {
        activity.run {
            when (actionType) {
                // Unlike ArchiveItemClickListener, the item here comes from myArchiveInfoAdapter.
                0 -> confirmReadArchive(myArchiveInfoAdapter.t(position) as ArchiveInfo?)
                else -> {
                    c_2().run popupInfo@{
                        a = true
                        b = true
                        c = true
                        d = true
                        e = false
                        f = null
                        i = true
                        n = false
                        q = false
                        o = true
                        h = false
                        m = false
                        j = false
                        k = false
                        l = false
                        p = true
                        // This popup gets 330 passed to k_2.a, compared with 280 in the confirm
                        // popups.
                        g = com.blankj.utilcode.util.k_2.a(330f)
                        n = true
                        InputConfirmPopupView(this@ArchiveItemActionListener.activity).run {
                            A(
                                "重命名",
                                null,
                                "输入新的名称(最多不超过9个字)"
                            )
                            N = null
                            // The position is captured at click time and is used when the popup is
                            // confirmed.
                            O = DeleteArchiveCallback(
                                this@ArchiveItemActionListener.activity,
                                position
                            )
                            c = this@popupInfo
                            v()
                        }
                    }
                }
            }
        }
    }

}
