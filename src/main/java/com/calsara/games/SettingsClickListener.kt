package com.calsara.games

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.core.c_2
import com.lxj.xpopup.impl.ConfirmPopupView
import kotlinx.coroutines.i0_2
import kotlinx.coroutines.launch
import util.KvStore
import util.setVisibility

/**
 * action selects the menu entry. 0, 3 and 7 return to the game controls; the others toggle
 * settings, reload, edit keys, take a screenshot, switch tab or quick-save.
 */
class SettingsClickListener(
    val activity: MainActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.run {
            when (action) {
                0 -> showGameControlLayout()
                1 -> {
                    // Stores the inverse of the current "audioEnabled" value, with false passed as
                    // the fallback, then refreshes the volume UI.
                    KvStore.putValue(!KvStore.mmkv.a("audioEnabled", false), "audioEnabled")
                    refreshVolumeSetting()
                }
                2 -> {
                    c_2().run popupInfo@{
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
                        ConfirmPopupView(this@SettingsClickListener.activity).run {
                            A(
                                "提示",
                                "是否重新加载游戏？",
                                null
                            )
                            H = "取消"
                            I = "确定"
                            z = ReloadGameCallback(
                                this@SettingsClickListener.activity
                            )
                            M = false
                            c = this@popupInfo
                            v()
                        }
                    }
                }
                3 -> showGameControlLayout()
                4 -> {
                    layout_joy_stick_edit.setVisibility(true)
                    layout_setting.setVisibility(false)
                    try {
                        // Malformed savedJson yields null here, so no key views are populated.
                        // Other errors reach the outer catch and are only logged.
                        val keyDataList: List<GameKeyInfo>? = try {
                            Gson().fromJson(savedJson, object : TypeToken<List<GameKeyInfo>>() {}.type)
                        } catch (ex: JsonSyntaxException) {
                            ex.printStackTrace()
                            null
                        } catch (ex: JsonIOException) {
                            ex.printStackTrace()
                            null
                        }
                        if (keyDataList != null) {
                            editable_game_controller_view.populateKeyViews(keyDataList)
                            // The map is filled inside a coroutine, so it may be incomplete right
                            // after this returns. Entries sharing an id keep the last one.
                            lifecycleScope.launch(i0_2.b) {
                                for (gameKeyInfo in activity.gameKeyInfoList) {
                                    activity.gameKeyInfoListMap[gameKeyInfo.id] = gameKeyInfo
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(6, "LoadGameKeyInfo", "Error loading game key info: ${e.message}")
                    }
                }
                5 -> {
                    // paused and screenShotMode are set before takeScreenShot, so they are already
                    // in place when the capture is handled.
                    paused = true
                    screenShotMode = 1
                    retroView.takeScreenShot()
                }
                6 -> switchArchiveTab(true)
                7 -> showGameControlLayout()
                // The second argument here is 2, the same value MenuClickListener action 7 expects
                // in saveType before it restores a quick archive.
                8 -> saveArchive(0, 2, storage.tempSaveImgPath, storage.tempSaveStatePath, 1)
                else -> {
                    // true is the fallback here, unlike the false used for audio.
                    val vibrateEnabled = KvStore.mmkv.a("vibrateEnabled", true)
                    KvStore.putValue(!vibrateEnabled, "vibrateEnabled")
                    refreshVibrateSetting()
                }
            }
        }
    }

}
