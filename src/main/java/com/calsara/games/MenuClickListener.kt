/*
 * Maps menu button clicks to MainActivity actions through the action code given at construction.
 * The codes hide or show the save archive layout, open screen settings, return to game control,
 * save, switch the archive tab, or restore a quick archive. Archive lists are read from MMKV as
 * Gson JSON under "myArchiveInfoList" and "autoArchiveInfoList". A missing key, a parse error or a
 * JSON "null" that trips the !! gives an empty list.
 */
package com.calsara.games

import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calsara.games.entity.ArchiveInfo
import util.KvStore
import util.setVisibility

class MenuClickListener(
    val activity: MainActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.run {
            when (action) {
                // Only hides the save layout; nothing else changes.
                0 -> layoutSaveArchive.setVisibility(false)
                1 -> {
                    // Opens screen settings in place of the main settings panel.
                    layoutScreenSetting.setVisibility(true)
                    layoutSetting.setVisibility(false)
                }
                2 -> showGameControlLayout()
                3 -> showGameControlLayout()
                4 -> showGameControlLayout()
                // Saves as type 1, where the settings quick-save passes 2.
                5 -> MainActivity.saveArchive(this, index = 1, remark = storage.tempSaveImgPath, archive = storage.tempSaveStatePath)
                6 -> switchArchiveTab(false)
                7 -> {
                    showGameControlLayout()
                    // The game control layout is shown before the lookup, so it appears even when
                    // there is no quick archive.
                    val quickArchiveJson = KvStore.mmkv.getString("myArchiveInfoList", null)
                    val quickArchiveDatas: ArrayList<ArchiveInfo> = if (quickArchiveJson == null)
                        arrayListOf() else try {
                        Gson().fromJson<ArrayList<ArchiveInfo>>(
                            quickArchiveJson,
                            object : TypeToken<ArrayList<ArchiveInfo>>() {}.type
                        )!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                        arrayListOf()
                    }
                    // Only the first stored archive counts, and only when its saveType is 2, the
                    // type SettingsClickListener action 8 saves; for example, a list [type 1, type
                    // 2] shows the toast.
                    if (!(quickArchiveDatas.isNullOrEmpty()) && quickArchiveDatas[0].saveType == 2) {
                        restoreState(quickArchiveDatas[0])
                    } else {
                        Toast.makeText(this@MenuClickListener.activity, "暂无快速存档", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                else -> {
                    // Reached by every code above 7 and by negative codes. It shows the save
                    // layout and fills both archive lists.
                    layoutSaveArchive.setVisibility(true)
                    val myArchiveJson = KvStore.mmkv.getString("myArchiveInfoList", null)
                    val myArchiveDatas: ArrayList<ArchiveInfo> = if (myArchiveJson == null)
                        arrayListOf() else try {
                        Gson().fromJson<ArrayList<ArchiveInfo>>(
                            myArchiveJson,
                            object : TypeToken<ArrayList<ArchiveInfo>>() {}.type
                        )!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                        arrayListOf()
                    }
                    // An empty list skips submitList, so the adapter keeps whatever items it held
                    // before.
                    if (myArchiveDatas.size > 0)
                        myArchiveInfoAdapter.submitList(myArchiveDatas)
                    // The auto archive list is parsed the same way and goes to
                    // autoArchiveInfoAdapter.
                    val autoArchiveJson = KvStore.mmkv.getString("autoArchiveInfoList", null)
                    val autoArchiveDatas: ArrayList<ArchiveInfo> = if (autoArchiveJson == null)
                        arrayListOf() else try {
                        Gson().fromJson<ArrayList<ArchiveInfo>>(
                            autoArchiveJson,
                            object : TypeToken<ArrayList<ArchiveInfo>>() {}.type
                        )!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                        arrayListOf()
                    }
                    if (autoArchiveDatas.size > 0)
                        autoArchiveInfoAdapter.submitList(autoArchiveDatas)
                }
            }
        }
    }

}
