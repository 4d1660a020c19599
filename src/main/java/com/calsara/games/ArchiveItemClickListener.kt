/*
 * Routes child-view clicks in the archive lists to save, delete or load, as chosen by actionType.
 * Saving and loading call MainActivity.saveArchive and confirmReadArchive directly. Deleting only
 * opens a confirm popup, and DeleteArchiveCallback does the removal once the user confirms.
 */
package com.calsara.games

import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.calsara.games.entity.ArchiveInfo

/**
 * @param actionType action to perform on item click.
 * 0: save to the clicked position.
 * 1: ask for confirmation, then delete the clicked archive.
 * others: load the clicked auto archive.
 */

class ArchiveItemClickListener(val activity: MainActivity, val actionType: Int) :
    BaseQuickAdapter.OnItemChildClickListener<ArchiveInfo> {
    override fun onItemClick(adapter: BaseQuickAdapter<ArchiveInfo, *>, view: View, position: Int) {
        activity.run {
            when (actionType) {
                // The clicked position becomes the save slot, and the image and state come from
                // the storage's temporary save paths.
                0 -> MainActivity.saveArchive(
                    this,
                    slot = position,
                    remark = storage.tempSaveImgPath,
                    archive = storage.tempSaveStatePath
                )
                // Cancel has a null listener, so nothing is removed unless the user presses the
                // confirm button.
                1 -> XPopup.Builder(this@ArchiveItemClickListener.activity)
                    .maxWidth(SizeUtils.dp2px(280f))
                    .isDestroyOnDismiss(true)
                    .asConfirm(
                        "提示", "是否删除存档？",
                        "取消", "确定",
                        DeleteArchiveCallback(
                            this@ArchiveItemClickListener.activity,
                            position
                        ), null, false
                    )
                    .show()
                else -> {
                    // Reads from autoArchiveInfoAdapter, so the position must index the auto
                    // archive list and not the player's own list.
                    confirmReadArchive(autoArchiveInfoAdapter.getItem(position) as ArchiveInfo?)
                }
            }
        }
    }

}
