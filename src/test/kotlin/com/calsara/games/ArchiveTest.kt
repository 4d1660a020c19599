/*
 * Robolectric tests for the game's save archives, run against a launched MainActivity. They press
 * the menu buttons and then check that three places agree: the JSON lists in the key-value store,
 * the adapters shown on screen, and the state and image files on disk. openMenu and confirm are
 * the shared steps, and every test starts from reset storage paths.
 */
package com.calsara.games

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.calsara.games.entity.ArchiveInfo
import com.calsara2.gechaer.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import util.KvStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ArchiveTest {
    @Before
    fun setUp() = resetStoragePaths()

    /**
     * Reads a stored JSON list back as ArchiveInfo objects. A missing key reads as an empty list
     * through the "[]" default.
     */
    private fun stored(key: String): List<ArchiveInfo> =
        Gson().fromJson(KvStore.mmkv.getString(key, "[]"), object : TypeToken<List<ArchiveInfo>>() {}.type)

    private fun openMenu(activity: MainActivity) {
        // Deleting the temp state first means the wait below passes only once opening the menu has
        // written a fresh one.
        File(activity.storage.tempSaveStatePath).delete()
        activity.btnSetting.performClick()
        waitFor("temp files") { File(activity.storage.tempSaveStatePath).exists() }
        idle(10) // a new millisecond names the next archive
    }

    private fun confirm() {
        // Clicks the positive button of the newest dialog, then idles so the confirm handler's
        // effects are in place before the assertions run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun quickSaveAndQuickRead() {
        val activity = launch().get()
        val view = activity.retroView
        activity.clQuickSave.performClick() // no screenshot taken yet: nothing to save
        idle(10)
        // Reading with no quick save must do nothing but show a toast, which is checked by its
        // exact text.
        activity.clQuickRead.performClick()
        assertEquals("暂无快速存档", ShadowToast.getTextOfLatestToast())

        openMenu(activity)
        activity.clQuickSave.performClick()
        // Type 2 is what a quick save gets here, and the list must hold exactly one entry.
        waitFor("quick save") { stored("myArchiveInfoList").singleOrNull()?.saveType == 2 }
        assertEquals("快速存档成功", ShadowToast.getTextOfLatestToast())
        val first = stored("myArchiveInfoList").single()
        openMenu(activity)
        activity.clQuickSave.performClick()
        // A second quick save replaces the first entry instead of adding one, and the first
        // entry's state and image files are deleted.
        waitFor("second quick save") { stored("myArchiveInfoList").single() != first }
        assertFalse(File(first.statePath).exists() || File(first.archiveImgPath).exists())

        activity.clGamePaused.performClick()
        touch(activity.gameControllerView.key("A"), ACTION_DOWN)
        waitFor("A down") { view.keys[KeyEvent.KEYCODE_BUTTON_A] == ACTION_DOWN }
        openMenu(activity)
        // Quick-reading while A is held must release it, leaving no entry for A in the view's key
        // map.
        activity.clQuickRead.performClick()
        assertNull(view.keys[KeyEvent.KEYCODE_BUTTON_A])
        assertEquals(View.VISIBLE, activity.layoutGameControl.visibility)
    }

    @Test
    fun archivePanelRowsAndAutoArchive() {
        val activity = launch().get()
        val adapter = activity.myArchiveInfoAdapter
        fun row(position: Int, id: Int): View =
            activity.rvMyArchive.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)

        openMenu(activity)
        activity.clQuickSave.performClick()
        waitFor("quick save") { stored("myArchiveInfoList").size == 1 }
        activity.clGameArchive.performClick()
        activity.clSaveArchive.performClick()
        waitFor("new save") { adapter.items.size == 2 && stored("myArchiveInfoList").size == 2 }
        // The quick save stays first and the new manual save, type 1, follows it.
        assertEquals(listOf(2, 1), adapter.items.map { it.saveType })
        val saved = adapter.items[1]
        assertTrue(File(saved.statePath).exists())

        openMenu(activity)
        activity.clGameArchive.performClick()
        idle()
        row(1, R.id.btn_save_archive).performClick()
        // Saving over row 1 writes a new state file and removes the old one.
        waitFor("overwrite") { stored("myArchiveInfoList")[1].statePath != saved.statePath }
        assertFalse(File(saved.statePath).exists())
        assertTrue(File(adapter.items[1].statePath).exists())

        row(1, R.id.btn_read_archive).performClick()
        confirm()
        assertEquals(View.VISIBLE, activity.layoutGameControl.visibility)

        activity.clGameArchive.performClick()
        idle()
        // The rename dialog's EditText sits inside its custom frame, and the new name must reach
        // both storage and the row's text.
        row(1, R.id.iv_edit_name).performClick()
        (ShadowAlertDialog.getLatestAlertDialog().findViewById<FrameLayout>(android.R.id.custom).getChildAt(0) as EditText).setText("Boss")
        confirm()
        assertEquals("Boss", stored("myArchiveInfoList")[1].name)
        assertEquals("Boss", row(1, R.id.tv_archive_name).let { it as TextView }.text)

        val deleted = adapter.items[1]
        // Deleting row 1 leaves only the quick save and removes the deleted entry's state file.
        row(1, R.id.btn_delete_archive).performClick()
        confirm()
        assertEquals(listOf(2), stored("myArchiveInfoList").map { it.saveType })
        assertFalse(File(deleted.statePath).exists())

        activity.clGamePaused.performClick()
        val made = mutableListOf<ArchiveInfo>()
        // Each of six rounds moves the clock on five minutes and records the newest auto archive
        // not seen before.
        repeat(6) {
            idle(300_000)
            waitFor("auto archive ${made.size + 1}") { stored("autoArchiveInfoList").firstOrNull()?.takeIf { it !in made }?.also { made += it } != null }
        }
        val auto = stored("autoArchiveInfoList")
        // Only five of the six remain. The stored list is newest first, and the oldest, made[0],
        // is gone along with its files.
        assertEquals(made.drop(1).reversed(), auto)
        assertEquals(auto, activity.autoArchiveInfoAdapter.items)
        assertTrue(auto.all { it.saveType == 0 && File(it.statePath).exists() && File(it.archiveImgPath).exists() })
        assertFalse(File(made[0].statePath).exists() || File(made[0].archiveImgPath).exists())
    }
}
