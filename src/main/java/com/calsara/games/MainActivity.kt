/*
 * Hosts a libretro emulator that runs a ROM bundled in assets, with an on-screen controller, a
 * pause menu, save and auto-save lists, and a key layout editor. onCreate hides the system bars,
 * resolves storage paths and loads the key layout JSON, preferring the user's file over the asset.
 * It then binds views and picks a core by gameType, extracts a data zip once, and hands the ROM to
 * the core as bytes or as a copied file. It restores SRAM, creates GLRetroView and starts
 * coroutines for frame events, key sending and, except for iso, autoSaveProgress. Screenshots come
 * back through gameScreenShot and go to auto-save or quick-save storage according to
 * screenShotMode. showGameControlLayout is the shared way back to play: it hides every overlay and
 * resumes the core.
 */
package com.calsara.games

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import archive.ArchiveAdapter
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.calsara.games.entity.ArchiveInfo
import com.calsara.games.entity.GameKeyAdapterInfo
import com.calsara.games.entity.RetroViewKeyEvent
import com.calsara.games.jostick.EditableGameControllerView
import com.calsara.games.jostick.GameControllerView
import com.calsara2.gechaer.R
import com.swordfish.libretrodroid.GLRetroView
import com.swordfish.libretrodroid.GLRetroViewData
import com.swordfish.libretrodroid.ShaderConfig
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.KvStore
import util.readAsset
import util.setVisibility

/**
 * Receives screenshots from the retro view through gameScreenShot, and the editor's back and save
 * actions through onBackClick and onSaveClick. The many listener objects built in onCreate take
 * this activity and an integer that picks their action.
 */
class MainActivity : AppCompatActivity(), GLRetroView.ScreenShotInterface,
    EditableGameControllerView.EditCallback {

    companion object {

        /**
         * 存档
         * @param activity MainActivity
         * @param slot Int
         * @param index Int
         * @param remark String
         * @param archive String
         */
        fun saveArchive(
            activity: MainActivity,
            slot: Int = 0,
            index: Int = -1,
            remark: String = "",
            archive: String = "",
        ) {
            // Runs in the activity's lifecycleScope, so the save coroutine is cancelled if the
            // activity is destroyed. saveArchiveTask takes its arguments in the order remark,
            // archive, index, slot, which differs from the order of this method's parameters.
            activity.lifecycleScope.launch {
                activity.saveArchiveTask(remark, archive, index, slot)
            }
        }

        const val DEFAULT_INT = 0
    }


    /**
     * Created only near the end of onCreate. onPause, onDestroy, showGameControlLayout and
     * refreshVolumeSetting all read it, so they must not run before that point.
     */
    lateinit var retroView: GLRetroView

    lateinit var storage: StoragePaths
    lateinit var retroViewUtils: RetroViewUtils

    lateinit var layoutSaveArchive: ConstraintLayout
    lateinit var gameControllerView: GameControllerView
    lateinit var layoutSetting: ConstraintLayout
    lateinit var layoutGameControl: ConstraintLayout
    lateinit var ivBack: ImageView
    lateinit var btnMyArchive: Button
    lateinit var clSaveArchive: ConstraintLayout
    lateinit var btnAutoArchive: Button
    lateinit var btnSetting: Button
    lateinit var clQuickRead: ConstraintLayout
    lateinit var clQuickSave: ConstraintLayout
    lateinit var clGameArchive: ConstraintLayout
    lateinit var gameContainer: FrameLayout
    lateinit var rvMyArchive: RecyclerView
    lateinit var rvAutoArchive: RecyclerView

    lateinit var myArchiveInfoAdapter: ArchiveAdapter
    lateinit var autoArchiveInfoAdapter: ArchiveAdapter

    //设置——————————————————————————————————————————————————
    lateinit var clGamePaused: ConstraintLayout
    lateinit var clVibrateSetting: ConstraintLayout
    lateinit var clVolumeSetting: ConstraintLayout
    lateinit var clScreenSetting: ConstraintLayout
    lateinit var clKeyboardSetting: ConstraintLayout
    lateinit var clGameReload: ConstraintLayout
    lateinit var clAutoSaveTips: ConstraintLayout
    lateinit var layoutScreenSetting: ConstraintLayout
    lateinit var tvVibrateSetting: TextView
    lateinit var tvVolumeSetting: TextView
    lateinit var ivVolumeSetting: ImageView
    lateinit var ivVibrateSetting: ImageView
    lateinit var ivScreenClose: ImageView
    lateinit var ivScreenSmall: ImageView
    lateinit var ivScreenOriginal: ImageView
    lateinit var ivScreenFull: ImageView
    lateinit var tvScreenSmall: TextView
    lateinit var tvScreenOriginal: TextView
    lateinit var tvScreenFull: TextView
    lateinit var clScreenFull: ConstraintLayout
    lateinit var clScreenOriginal: ConstraintLayout
    lateinit var clScreenSmall: ConstraintLayout

    //——————————————自定义摇杆及键盘
    lateinit var layoutJoyStickSetting: ConstraintLayout
    lateinit var layoutJoyStickEdit: ConstraintLayout
    lateinit var ivRockerClose: ImageView
    lateinit var editableGameControllerView: EditableGameControllerView

    //状态
    var screenShotMode = 0//0 自动存档/存档 1 快存/快读
    /**
     * Cleared by showGameControlLayout whenever play resumes.
     */
    var paused = false
    /**
     * onPause reads state.value and calls retroViewUtils.onActivityPause only while it is true.
     * Writers go through mutableState; everyone else reads the read-only state.
     */
    val mutableState = MutableStateFlow(false)
    val state = mutableState.asStateFlow()
    /**
     * Holds the last key layout JSON. onCreate sets it from the user file or the asset, and
     * onSaveClick replaces it with each exported layout.
     */
    var savedJson = ""
    val gameKeyInfoListMap = HashMap<String?, GameKeyAdapterInfo>()
    /**
     * Fixed to "gba", so lowercase changes nothing. It chooses the core and ROM name, the key
     * layout asset, and whether autoSaveProgress is launched.
     */
    val gameType = "gba".lowercase()
    /**
     * A lock-free concurrent queue, so coroutines on different threads can add and poll key events
     * without extra locking.
     */
    val keyEventQueue = ConcurrentLinkedQueue<RetroViewKeyEvent>()

    /**
     * Compares the edited key items with the stored layout, which is the user file or else
     * game_key_info.json; the psp asset is never used here. An empty or unparsable text makes
     * defaultKeyItems null, since Gson returns null for empty input. In that case isModify stays
     * false and the game view returns without a prompt.
     */
    override fun onBackClick(keyItems: ArrayList<GameKeyAdapterInfo>) {
        val text = FileIOUtils.readFile2String(File(storage.gameKeyInfoPath))?.takeIf { it.isNotEmpty() }
            ?: readAsset("game_key_info.json")
            ?: ""
        var isModify = false
        val defaultKeyItems: List<GameKeyAdapterInfo>? = try {
            Gson().fromJson<List<GameKeyAdapterInfo>>(text, object : TypeToken<List<GameKeyAdapterInfo>>() {}.type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace(); null
        } catch (e: JsonIOException) {
            e.printStackTrace(); null
        }
        defaultKeyItems?.forEachIndexed { index, gameKeyAdapterInfo ->
            if (!gameKeyAdapterInfo.fullEquals(keyItems[index])) {
                isModify = true
                // This only leaves the current lambda call, so later items are still compared.
                // That does no harm, because isModify is never set back to false.
                return@forEachIndexed
            }
        }
        if (isModify) {
            // Confirm runs DiscardKeyEditsCallback. Cancel has no listener, so it only dismisses
            // the dialog and leaves the editor open.
            XPopup.Builder(this)
                .maxWidth(SizeUtils.dp2px(280f))
                .isDestroyOnDismiss(true)
                .asConfirm(
                    "提示", "确认不保存当前键位方案？",
                    "取消", "确定",
                    DiscardKeyEditsCallback(this), null, false
                )
                .show()
        } else {
            showGameControlLayout()
        }

    }

    /**
     * Export delivers the JSON through a callback. The callback saves it, caches it in savedJson
     * and rebuilds the live controller from it. showGameControlLayout below runs as soon as
     * exportKeyInfoJson returns.
     */
    override fun onSaveClick() {
        editableGameControllerView.exportKeyInfoJson {
            Log.d("test", "onSaveClick: $it")
            val path = storage.gameKeyInfoPath
            // The file is overwritten rather than appended, so it holds only the latest layout.
            // onCreate and onBackClick read it back later.
            FileIOUtils.writeFileFromString(File(path), it, false)
            savedJson = it
            val defaultKeyItems: List<GameKeyAdapterInfo>? = try {
                Gson().fromJson<List<GameKeyAdapterInfo>>(it, object : TypeToken<List<GameKeyAdapterInfo>>() {}.type)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace(); null
            } catch (e: JsonIOException) {
                e.printStackTrace(); null
            }
            // Parsing the JSON that was just exported yields the same item list that
            // populateKeyViews expects at start-up. On a parse failure the controller keeps its
            // current keys.
            defaultKeyItems?.let { item -> gameControllerView.populateKeyViews(item) }
        }

        showGameControlLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // API 30 and up hides the bars through WindowInsetsController, letting a swipe show them
        // briefly. Older releases use the deprecated immersive-sticky flags. This runs after
        // setContentView, when the window's decor view exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController!!.run {
                hide(WindowInsets.Type.systemBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
        // Must be set before the key file read below and before every use of storage later in
        // onCreate.
        storage = StoragePaths.factory.getInstance(this)

        // Uses the user's saved layout if it exists and is non-empty. Otherwise it falls back to
        // the asset matching gameType, and to "" when the asset can't be read.
        val text = FileIOUtils.readFile2String(File(storage.gameKeyInfoPath))?.takeIf { it.isNotEmpty() }
            ?: readAsset(
                if (gameType == "iso") "psp_game_key_info.json" else "game_key_info.json"
            )
            ?: ""
        savedJson = text
        ivBack = findViewById(R.id.iv_back)
        layoutSaveArchive = findViewById(R.id.layout_save_archive)
        gameControllerView = findViewById(R.id.game_controller_view)
        clSaveArchive = findViewById(R.id.cl_save_archive)
        layoutSetting = findViewById(R.id.layout_setting)
        layoutGameControl = findViewById(R.id.layout_game_control)
        btnMyArchive = findViewById(R.id.btn_my_archive)
        btnAutoArchive = findViewById(R.id.btn_auto_archive)
        btnSetting = findViewById(R.id.btn_setting)
        rvAutoArchive = findViewById(R.id.rv_auto_archive)
        rvMyArchive = findViewById(R.id.rv_my_archive)

        clGamePaused = findViewById(R.id.cl_game_paused)
        clQuickRead = findViewById(R.id.cl_quick_read)
        clQuickSave = findViewById(R.id.cl_quick_save)
        clGameArchive = findViewById(R.id.cl_game_archive)
        clVibrateSetting = findViewById(R.id.cl_vibrate_setting)
        clVolumeSetting = findViewById(R.id.cl_volume_setting)
        clScreenSetting = findViewById(R.id.cl_screen_setting)
        clKeyboardSetting = findViewById(R.id.cl_keyboard_setting)
        clGameReload = findViewById(R.id.cl_game_reload)
        clAutoSaveTips = findViewById(R.id.cl_auto_save_tips)
        layoutScreenSetting = findViewById(R.id.layout_screen_setting)
        tvVolumeSetting = findViewById(R.id.tv_volume_setting)
        tvVibrateSetting = findViewById(R.id.tv_vibrate_setting)
        ivVolumeSetting = findViewById(R.id.iv_volume_setting)
        ivVibrateSetting = findViewById(R.id.iv_vibrate_setting)
        ivScreenClose = findViewById(R.id.iv_screen_close)
        ivScreenSmall = findViewById(R.id.iv_screen_small)
        ivScreenOriginal = findViewById(R.id.iv_screen_original)
        ivScreenFull = findViewById(R.id.iv_screen_full)
        tvScreenSmall = findViewById(R.id.tv_screen_small)
        tvScreenOriginal = findViewById(R.id.tv_screen_original)
        tvScreenFull = findViewById(R.id.tv_screen_full)
        clScreenFull = findViewById(R.id.cl_screen_full)
        clScreenOriginal = findViewById(R.id.cl_screen_original)
        clScreenSmall = findViewById(R.id.cl_screen_small)


        layoutJoyStickSetting = findViewById(R.id.layout_joy_stick_setting)
        layoutJoyStickEdit = findViewById(R.id.layout_joy_stick_edit)
        val clCrossRocker = findViewById<ConstraintLayout>(R.id.cl_cross_rocker)
        val clClassicRocker = findViewById<ConstraintLayout>(R.id.cl_classic_rocker)
        ivRockerClose = findViewById(R.id.iv_rocker_close)
        val ivCrossRocker = findViewById<ImageView>(R.id.iv_cross_rocker)
        val tvCrossRocker = findViewById<TextView>(R.id.tv_cross_rocker)
        val ivClassicRocker = findViewById<ImageView>(R.id.iv_classic_rocker)
        val tvClassicRocker = findViewById<TextView>(R.id.tv_classic_rocker)
        editableGameControllerView = findViewById(R.id.editable_game_controller_view)
        // Routes the editor's back and save buttons to onBackClick and onSaveClick.
        editableGameControllerView.editCallback = this

        gameControllerView.onKeyEventCallback = keyEventCallback()

        //存档
        myArchiveInfoAdapter = ArchiveAdapter(null)
        rvMyArchive.adapter = myArchiveInfoAdapter
        rvMyArchive.layoutManager = LinearLayoutManager(this)
        // The same listener class with different integers gives different actions: save is
        // ArchiveItemClickListener 0 and delete is ArchiveItemClickListener 1.
        myArchiveInfoAdapter.addOnItemChildClickListener(R.id.btn_save_archive, ArchiveItemClickListener(this, 0))
        myArchiveInfoAdapter.addOnItemChildClickListener(R.id.btn_read_archive, ArchiveItemActionListener(this, 0))
        myArchiveInfoAdapter.addOnItemChildClickListener(R.id.btn_delete_archive, ArchiveItemClickListener(this, 1))
        myArchiveInfoAdapter.addOnItemChildClickListener(R.id.iv_edit_name, ArchiveItemActionListener(this, 1))

        //自动存档
        autoArchiveInfoAdapter = ArchiveAdapter(null)
        rvAutoArchive.adapter = autoArchiveInfoAdapter

        rvAutoArchive.layoutManager = LinearLayoutManager(this)
        // Auto-save rows only wire the read button; they have no save, delete or rename handlers.
        autoArchiveInfoAdapter.addOnItemChildClickListener(R.id.btn_read_archive, ArchiveItemClickListener(this, 2))


        retroViewUtils = RetroViewUtils(this)
        val data = GLRetroViewData(this)

        //加载游戏
        val romFileNameByType = when (gameType) {
            "gba" -> {
                data.coreFilePath = "libmgba_libretro_android.so"
                "game.gba"
            }

            "nes" -> {
                data.coreFilePath = "nestopia_libretro_android.so"
                "game.nes"
            }

            "iso" -> {
                data.coreFilePath = "ppsspp_libretro_android.so"
                "game.iso"
            }

            else -> {

            }
        }
        LogUtils.dTag(
            "test",
            "gameType: $gameType  romFileName:$romFileNameByType coreFilePath: ${data.coreFilePath} "
        )
        // Opened before the zip extraction. Each branch further down closes it.
        val gameStream = assets.open("dist/${romFileNameByType}")
        // Whether the directory exists is the only check, so extraction runs once and then never
        // again. It runs for every gameType, not only iso.
        if (!storage.ppssppDir.exists()) {//解压ppsspp 资料压缩包
            storage.ppssppDir.mkdirs()
            val targetPath = storage.ppssppDir.absolutePath
            ZipInputStream(BufferedInputStream(assets.open("ppsspp.zip"))).use { zipInputStream ->
                while (true) {
                    val entry = zipInputStream.nextEntry ?: break
                    // Entries are joined under targetPath as listed. FileOutputStream does not
                    // create missing parents, so each file's directory must already exist from an
                    // earlier directory entry.
                    val filePath = targetPath + File.separator + entry.name
                    if (entry.isDirectory) {
                        val dir = File(filePath)
                        if (!dir.exists()) dir.mkdirs()
                    } else {
                        // Not closed here: closing it would close the zip stream as well
                        val input = BufferedInputStream(zipInputStream)
                        FileOutputStream(filePath).use { output ->
                            val buffer = ByteArray(4096)
                            while (true) {
                                // ZipInputStream returns -1 at the end of the current entry, not
                                // of the whole archive, so this loop copies exactly one file.
                                val bytesRead = input.read(buffer)
                                if (bytesRead == -1) break
                                output.write(buffer, 0, bytesRead)
                            }
                        }
                    }
                    // Finishes the entry before nextEntry is called. nextEntry returns null after
                    // the last entry, which ends the loop.
                    zipInputStream.closeEntry()
                }
            }

        }

        // With config_load_bytes the whole ROM is read into memory. Otherwise the ROM is copied to
        // romDir only the first time, and the core gets the file path. The stream is closed either
        // way.
        if (resources.getBoolean(R.bool.config_load_bytes)) {
            data.gameFileBytes = gameStream.use {
                it.readBytes()
            }
        } else {
            if (!storage.romDir.exists())
                storage.romDir.outputStream().use {
                    gameStream.copyTo(it)
                }
            gameStream.close()
            data.gameFilePath = storage.romDir.absolutePath
        }

        data.variables = arrayOf()
        data.shader = ShaderConfig.LCD

        // An SRAM file that exists but has zero length counts as no save, so the core starts with
        // empty save RAM.
        if (storage.sramDir.exists() && storage.sramDir.length() > 0) {//游戏内记录
            storage.sramDir.inputStream().use {
                data.saveRAMState = it.readBytes()
            }
        }

        // GLRetroView takes data when it is built, so the core, ROM, shader and SRAM must all be
        // set before this point.
        retroView = GLRetroView(this, data)
        // Paired with detach in onDestroy.
        RetroViewLifecycle.attach(retroView)

        // The two coroutines are launched separately, so neither suspends the other or the rest of
        // onCreate.
        lifecycleScope.launch {
            observeFrameRenderedEvents()
        }
        lifecycleScope.launch {
            collectFrameRenderedState()
        }
        gameContainer = findViewById(R.id.gamecontainer)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // The view fills the container both ways, and CENTER_HORIZONTAL centres it when the view
        // ends up narrower than the container.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        retroView.layoutParams = layoutParams
        gameContainer.addView(retroView)
        // Screenshots taken by the retro view are delivered to gameScreenShot.
        retroView.setTakeScreenListener(this)


        //回调设置
        gameContainer.setOnClickListener(SettingsClickListener(this, 0))
        // SettingsClickListener and MenuClickListener tell actions apart only by the integer, so
        // changing a number rewires that view to a different action.
        ivBack.setOnClickListener(MenuClickListener(this, 0))
        btnSetting.setOnClickListener(SettingsClickListener(this, 5))
        clSaveArchive.setOnClickListener(MenuClickListener(this, 5))
        btnMyArchive.setOnClickListener(SettingsClickListener(this, 6))
        btnAutoArchive.setOnClickListener(MenuClickListener(this, 6))
        clGamePaused.setOnClickListener(SettingsClickListener(this, 7))
        clQuickRead.setOnClickListener(MenuClickListener(this, 7))
        clQuickSave.setOnClickListener(SettingsClickListener(this, 8))
        clGameArchive.setOnClickListener(MenuClickListener(this, 8))
        clVibrateSetting.setOnClickListener(SettingsClickListener(this, 9))
        clVolumeSetting.setOnClickListener(SettingsClickListener(this, 1))
        clScreenSetting.setOnClickListener(MenuClickListener(this, 1))
        clGameReload.setOnClickListener(SettingsClickListener(this, 2))
        layoutScreenSetting.setOnClickListener(MenuClickListener(this, 2))

        // Pairs each screen-mode button with its mode index: full is 3, original is 0 and small is
        // 4. The listener also receives the view it is attached to.
        for ((view, index) in listOf(
            clScreenFull to 3, clScreenOriginal to 0,
            clScreenSmall to 4
        )) {
            view.setOnClickListener(ScreenModeClickListener(this, view, index))
        }

        ivScreenClose.setOnClickListener(SettingsClickListener(this, 3))
        ivRockerClose.setOnClickListener(MenuClickListener(this, 3))
        clKeyboardSetting.setOnClickListener(SettingsClickListener(this, 4))
        layoutJoyStickSetting.setOnClickListener(MenuClickListener(this, 4))
        // Only the vibrate label is set up here; refreshVolumeSetting is not called in onCreate.
        refreshVibrateSetting()
        // Parses the same JSON loaded earlier. When it is empty or invalid the result is null, and
        // the controller keeps the keys it had at inflation.
        val keyItems: List<GameKeyAdapterInfo>? = try {
            Gson().fromJson<List<GameKeyAdapterInfo>>(savedJson, object : TypeToken<List<GameKeyAdapterInfo>>() {}.type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace(); null
        } catch (e: JsonIOException) {
            e.printStackTrace(); null
        }
        keyItems?.let { gameControllerView.populateKeyViews(it) }

        lifecycleScope.launch { sendKeyEventTask() }
        // Auto-save is never launched for iso.
        if (gameType != "iso")
            lifecycleScope.launch { autoSaveProgress() }
    }

    override fun onPause() {
        // Forwards the pause only when state is true, so retroViewUtils sees no pause while it is
        // false.
        if (state.value) retroViewUtils.onActivityPause(retroView)
        super.onPause()
    }

    override fun onDestroy() {
        // Detaches the view from the lifecycle before the activity finishes tearing down.
        RetroViewLifecycle.detach(retroView)
        super.onDestroy()
    }

    /**
     * The coroutine runs on lifecycleScope's main dispatcher, and file writing moves to IO. In
     * mode 0, a time of 123456 ms gives autoSaveImgDir/123456.jpg and autoSaveStateDir/123456, so
     * each auto-save adds a new file pair. Any mode other than 0 takes the quick-save branch.
     */
    override fun gameScreenShot(bitmap: Bitmap) {//截屏回调
        lifecycleScope.launch {
            if (screenShotMode == 0) {
                val current = System.currentTimeMillis()
                val imagePath = "${storage.autoSaveImgDir}/$current.jpg"
                val statePath = "${storage.autoSaveStateDir}/$current"
                withContext(Dispatchers.IO) {
                    saveGameScreenShot(bitmap, imagePath, statePath)
                }
            } else {
                // Mode 1 shows the menu and pauses emulation on the main thread before the image and
                // state are written on IO. Both go to fixed temp paths, so each quick save replaces
                // the previous one.
                withContext(Dispatchers.Main) {
                    showScreenShotLayout()
                }
                val imagePathTemp = storage.tempSaveImgPath
                val statePathTemp = storage.tempSaveStatePath
                withContext(Dispatchers.IO) {
                    saveScreenShotState(bitmap, imagePathTemp, statePathTemp)
                }
            }
        }
    }

    /**
     * Resumes the game view first and then loads the state. A null archive, a null statePath, a
     * missing file or an empty file just resumes play without changing the state.
     */
    fun restoreState(archiveInfo: ArchiveInfo?) {
        this.showGameControlLayout()
        archiveInfo?.statePath?.let { statePath ->
            if (FileUtils.isFileExists(statePath)) {
                val bytes = FileInputStream(File(statePath)).use { it.readBytes() }
                if (bytes.isNotEmpty()) retroView.unserializeState(bytes)
            }
        }
    }

    /**
     * Hides all five overlay layouts, shows the controller layout, resumes the core and clears
     * paused. For the speed label, a frameSpeed of 2 shows "2倍" and a frameSpeed of 1 shows "加速".
     */
    fun showGameControlLayout() {
        layoutScreenSetting.setVisibility(false)
        layoutJoyStickSetting.setVisibility(false)
        layoutSetting.setVisibility(false)
        layoutJoyStickEdit.setVisibility(false)
        layoutSaveArchive.setVisibility(false)
        layoutGameControl.setVisibility(true)
        retroView.onResume()
        paused = false
        gameControllerView.setSpeedView(if (retroView.frameSpeed != 1) "${retroView.frameSpeed}倍" else "加速")
    }

    /**
     * Reads the stored flag, which defaults to false, and only updates the label and icon; it does
     * not change vibration itself.
     */
    fun refreshVibrateSetting() {
        val vibrateEnabled = KvStore.mmkv.getBoolean("vibrateEnabled", false)
        tvVibrateSetting.text = if (vibrateEnabled) "震动开启" else "震动关闭"
        ivVibrateSetting.setImageResource(
            if (vibrateEnabled) R.mipmap.icon_vibrate_on else R.mipmap.icon_volume_off
        )
    }

    /**
     * Applies the stored flag, which defaults to true, to the core's audio, then updates the label
     * and icon to match.
     */
    fun refreshVolumeSetting() {
        retroView.audioEnabled = KvStore.mmkv.getBoolean("audioEnabled", true)
        tvVolumeSetting.text = if (retroView.audioEnabled) "声音开启" else "声音关闭"
        ivVolumeSetting.setImageResource(
            if (retroView.audioEnabled) R.mipmap.icon_volume_on else R.mipmap.icon_volume_off
        )
    }

    /**
     * Confirm runs ArchiveActionCallback with data, which may be null. Cancel only dismisses the
     * dialog.
     */
    fun confirmReadArchive(data: ArchiveInfo?) {
        XPopup.Builder(this)
            .maxWidth(SizeUtils.dp2px(280f))
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示", "是否读取存档？",
                "取消", "确定",
                ArchiveActionCallback(this, data), null, false
            )
            .show()//存读档
    }

    /**
     * With true, the own-archive tab turns white on green and shows its list and save button. The
     * auto tab turns gray and hides its list and tips. false reverses each of these.
     */
    @Suppress("DEPRECATION")
    fun switchArchiveTab(selectIndex: Boolean) {
        btnMyArchive.setTextColor(
            resources.getColor(
                if (selectIndex) R.color.app_color_white else R.color.app_color_9b
            )
        )

        btnAutoArchive.setTextColor(
            resources.getColor(
                if (!selectIndex) R.color.app_color_white else R.color.app_color_9b
            )
        )

        rvMyArchive.setVisibility(selectIndex)
        clSaveArchive.setVisibility(selectIndex)

        rvAutoArchive.setVisibility(!selectIndex)
        clAutoSaveTips.setVisibility(!selectIndex)

        btnMyArchive.setBackgroundResource(
            if (selectIndex) R.drawable.rect_button_green else R.drawable.rect_button_gray
        )
        btnAutoArchive.setBackgroundResource(
            if (!selectIndex) R.drawable.rect_button_green else R.drawable.rect_button_gray
        )
    }
}
