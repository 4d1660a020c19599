/*
 * Dispatches settings panel clicks to MainActivity by action code. Codes toggle audio or vibration
 * in KvStore, ask before reloading the game, open the joystick editor, take a screenshot, switch
 * the archive tab or quick-save, and several only return to game control. The editor path parses
 * savedJson into key infos and fills the editable controller view. It then fills
 * gameKeyInfoListMap on the IO dispatcher and calls loadGameKeyInfoAfterDelay in a second
 * coroutine.
 */
package com.calsara.games

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.calsara.games.entity.GameKeyAdapterInfo
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.KvStore
import util.setVisibility

class SettingsClickListener(
    val activity: MainActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.run {
            when (action) {
                0 -> showGameControlLayout()
                1 -> {
                    // Stores the inverse of the current "audioEnabled" value, with the same default
                    // (on) that refreshVolumeSetting shows, then refreshes the volume UI.
                    KvStore.putValue(!KvStore.mmkv.decodeBool("audioEnabled", true), "audioEnabled")
                    refreshVolumeSetting()
                }
                // Only the confirm button reaches ReloadGameCallback; cancel has no listener.
                2 -> {
                    XPopup.Builder(this@SettingsClickListener.activity)
                        .maxWidth(SizeUtils.dp2px(280f))
                        .isDestroyOnDismiss(true)
                        .asConfirm(
                            "提示", "是否重新加载游戏？",
                            "取消", "确定",
                            ReloadGameCallback(
                                this@SettingsClickListener.activity
                            ), null, false
                        )
                        .show()
                }
                3 -> showGameControlLayout()
                4 -> {
                    // Swaps the settings panel for the joystick editor before parsing, so the
                    // editor shows even when parsing fails.
                    layoutJoyStickEdit.setVisibility(true)
                    layoutSetting.setVisibility(false)
                    try {
                        // JSON syntax and IO errors give null, which skips the population. Any
                        // other exception goes to the outer catch and is only logged.
                        val keyDataList: List<GameKeyAdapterInfo>? = try {
                            Gson().fromJson(savedJson, object : TypeToken<List<GameKeyAdapterInfo>>() {}.type)
                        } catch (ex: JsonSyntaxException) {
                            ex.printStackTrace()
                            null
                        } catch (ex: JsonIOException) {
                            ex.printStackTrace()
                            null
                        }
                        if (keyDataList != null) {
                            editableGameControllerView.populateKeyViews(keyDataList)
                            lifecycleScope.launch(Dispatchers.IO) {
                                for (gameKeyInfo in keyDataList) {
                                    // Keys are the keyInfo ids, so entries that share an id, or
                                    // that all have a null id, keep only the last one.
                                    activity.gameKeyInfoListMap[gameKeyInfo.keyInfo?.id] = gameKeyInfo
                                }
                            }
                            // Runs as its own coroutine on the lifecycle scope's main dispatcher,
                            // separate from the IO map fill above.
                            lifecycleScope.launch { loadGameKeyInfoAfterDelay() }
                        }
                    } catch (e: Exception) {
                        LogUtils.log(LogUtils.E, "LoadGameKeyInfo", "Error loading game key info: ${e.message}")
                    }
                }
                5 -> {
                    // Both flags are set before takeScreenShot is called.
                    paused = true
                    screenShotMode = 1
                    retroView.takeScreenShot()
                }
                // Passes true, where MenuClickListener action 6 passes false.
                6 -> switchArchiveTab(true)
                7 -> showGameControlLayout()
                // Saves as type 2, the saveType MenuClickListener action 7 expects before it
                // restores a quick archive.
                8 -> MainActivity.saveArchive(this, index = 2, remark = storage.tempSaveImgPath, archive = storage.tempSaveStatePath)
                else -> {
                    // Off is the default, as refreshVibrateSetting shows it.
                    val vibrateEnabled = KvStore.mmkv.decodeBool("vibrateEnabled", false)
                    // Reached by every code above 8 and by negative codes, and flips the stored
                    // value before refreshing the UI.
                    KvStore.putValue(!vibrateEnabled, "vibrateEnabled")
                    refreshVibrateSetting()
                }
            }
        }
    }

}
