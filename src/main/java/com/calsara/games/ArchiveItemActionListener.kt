/*
 * Handles child-view clicks in an archive list for MainActivity, with the path fixed by actionType
 * at construction. Type 0 takes the item at the clicked position from myArchiveInfoAdapter and
 * hands it to confirmReadArchive. Any other type opens a rename input popup, and
 * RenameArchiveCallback gets the same position.
 */
package com.calsara.games

import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.calsara.games.entity.ArchiveInfo

class ArchiveItemActionListener(
    val activity: MainActivity,
    val actionType: Int
) : BaseQuickAdapter.OnItemChildClickListener<ArchiveInfo> {

    override fun onItemClick(adapter: BaseQuickAdapter<ArchiveInfo, *>, view: View, position: Int) {
        activity.run {
            when (actionType) {
                // The item always comes from myArchiveInfoAdapter, and the adapter parameter is
                // ignored, so the position must index that list.
                0 -> confirmReadArchive(myArchiveInfoAdapter.getItem(position) as ArchiveInfo?)
                else -> {
                    // This popup is 330 dp wide, compared with 280 in the confirm popups.
                    XPopup.Builder(this@ArchiveItemActionListener.activity)
                        .maxWidth(SizeUtils.dp2px(330f))
                        .isDestroyOnDismiss(true)
                        .asInputConfirm(
                            "重命名",
                            null,
                            "输入新的名称(最多不超过9个字)",
                            RenameArchiveCallback(
                                this@ArchiveItemActionListener.activity,
                                position
                            )
                        )
                        .show()
                }
            }
        }
    }

}
