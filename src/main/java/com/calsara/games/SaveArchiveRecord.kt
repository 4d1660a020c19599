/*
 * Records a finished save on the main thread. It builds an ArchiveInfo, updates the list that
 * matches saveType, deletes the files of any entry it displaces and writes the list back to
 * KvStore as JSON. Auto saves (0) are kept under autoArchiveInfoList. Manual (1), quick (2) and
 * overwrite (any other value) saves share myArchiveInfoList, where a quick save, if present, sits
 * at index 0.
 */
package com.calsara.games

import android.widget.Toast
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calsara.games.entity.ArchiveInfo
import util.KvStore

fun MainActivity.saveArchiveRecord(currentTimeMillis: Long, archiveImgPath: String, saveType: Int, archiveStatePath: String, position: Int) {
    // The first constructor argument is left empty, and position is only used by the overwrite
    // branch.
    val archiveInfo = ArchiveInfo("", currentTimeMillis, archiveImgPath, saveType, archiveStatePath)

    when (saveType) {
        0 -> {
            val autoArchiveInfoListJson = KvStore.mmkv.getString("autoArchiveInfoList", null)
            // A missing key and JSON that fails to parse both lead to a new empty list, so the
            // previously stored auto entries are dropped from the record.
            val autoArchiveInfoList: ArrayList<ArchiveInfo> = if (autoArchiveInfoListJson == null) {
                ArrayList()
            } else {
                try {
                    Gson().fromJson<ArrayList<ArchiveInfo>>(autoArchiveInfoListJson, object : TypeToken<List<ArchiveInfo>>() {}.type)!!
                } catch (e: Exception) {
                    e.printStackTrace()
                    ArrayList()
                }
            }

            // only the five newest auto saves are kept
            autoArchiveInfoList.add(0, archiveInfo)
            // Example: with five stored entries, adding the new one makes six, so the oldest one
            // (index 5) has its image and state files deleted and is removed; at most one entry is
            // removed per call.
            if (autoArchiveInfoList.size > 5) {
                FileUtils.delete(autoArchiveInfoList[5].archiveImgPath)
                FileUtils.delete(autoArchiveInfoList[5].statePath)
                autoArchiveInfoList.removeAt(5)
            }

            // The adapter and the store receive the same list, so what is shown matches what is
            // persisted.
            autoArchiveInfoAdapter.submitList(autoArchiveInfoList)
            KvStore.putJson("autoArchiveInfoList", autoArchiveInfoList)
        }

        1 -> {
            // a quick save stays at the top of the list
            myArchiveInfoAdapter.add(
                if (myArchiveInfoAdapter.items.isNotEmpty() && myArchiveInfoAdapter.items[0].saveType == 2) 1 else 0,
                archiveInfo
            )
            myArchiveInfoAdapter.notifyDataSetChanged()

            // Persists the adapter's own item list, so the stored order is the displayed order,
            // with the quick save kept first.
            KvStore.putJson("myArchiveInfoList", myArchiveInfoAdapter.items as ArrayList<ArchiveInfo>)
        }

        2 -> {
            // Reads the stored list instead of the adapter, so this branch leaves
            // myArchiveInfoAdapter unchanged; only the store and the toast reflect the quick save.
            val myArchiveInfoListJson = KvStore.mmkv.getString("myArchiveInfoList", null)
            val myArchiveInfoList: ArrayList<ArchiveInfo> = if (myArchiveInfoListJson == null) {
                ArrayList()
            } else {
                try {
                    Gson().fromJson<ArrayList<ArchiveInfo>>(myArchiveInfoListJson, object : TypeToken<List<ArchiveInfo>>() {}.type)!!
                } catch (e: Exception) {
                    e.printStackTrace()
                    ArrayList()
                }
            }

            // the previous quick save is replaced
            if (myArchiveInfoList.isNotEmpty() && myArchiveInfoList[0].saveType == 2) {
                FileUtils.delete(myArchiveInfoList[0].archiveImgPath)
                FileUtils.delete(myArchiveInfoList[0].statePath)
                myArchiveInfoList.removeAt(0)
            }

            myArchiveInfoList.add(0, archiveInfo)

            KvStore.putJson("myArchiveInfoList", myArchiveInfoList)

            Toast.makeText(this, "快速存档成功", Toast.LENGTH_SHORT).show()
        }

        else -> {
            // Overwrites in place: position indexes myArchiveInfoAdapter, the entry's old files
            // are deleted, and the same entry is pointed at the new ones, keeping its original
            // time and type.
            FileUtils.delete(myArchiveInfoAdapter.getItem(position)?.archiveImgPath)
            FileUtils.delete(myArchiveInfoAdapter.getItem(position)?.statePath)

            myArchiveInfoAdapter.getItem(position)?.archiveImgPath = archiveImgPath
            myArchiveInfoAdapter.getItem(position)?.statePath = archiveStatePath
            myArchiveInfoAdapter.notifyItemChanged(position)
            KvStore.putJson("myArchiveInfoList", myArchiveInfoAdapter.items as ArrayList<ArchiveInfo>)
        }
    }

    // Logs the milliseconds elapsed since currentTimeMillis, which the caller took before copying
    // the files.
    LogUtils.dTag("test", "SaveArchive second:  ${System.currentTimeMillis() - currentTimeMillis}")
}
