// Stand-in for LibretroDroid's GLRetroView (not served here; the libretro core and its GL renderer cannot
// run on a JVM). A plain view that keeps a small emulation state of its own: the keys and axes it was sent,
// the speed, the sound flag, the resize mode and a frame counter. It serializes and restores that state as
// bytes, keeps battery RAM (a count of the key presses it received, persisted through serializeSRAM and
// GLRetroViewData.saveRAMState), hands a bitmap to the screenshot listener and emits FrameRendered on its
// events flow each frame while running. It draws nothing of the game.
package com.swordfish.libretrodroid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class GLRetroView(context: Context, val data: GLRetroViewData) : View(context), DefaultLifecycleObserver {

    sealed class GLRetroEvents {
        object FrameRendered : GLRetroEvents()
    }

    interface ScreenShotInterface {
        fun gameScreenShot(bitmap: Bitmap)
    }

    private val events = MutableSharedFlow<GLRetroEvents>(replay = 1)
    val glRetroEvents: Flow<GLRetroEvents> = events

    private val handler = Handler(Looper.getMainLooper())
    private var screenShotListener: ScreenShotInterface? = null
    var running = false
        private set

    var frameSpeed = 1
    var audioEnabled = true
    var frames = 0L
        private set
    var resizeMode = 0
        private set

    private val keyActions = mutableMapOf<Int, Int>()
    /** Key code to the last action it was sent (KeyEvent.ACTION_DOWN / ACTION_UP). */
    val keys: Map<Int, Int>
        @Synchronized get() = keyActions.toMap()
    var axisSource = -1
        private set
    var axisX = 0f
        private set
    var axisY = 0f
        private set
    /**
     * Only a 4-byte count is read back, and any other saveRAMState starts at 0, whereas the
     * library loads the bytes into the core's battery RAM.
     */
    var keyPresses = data.saveRAMState?.takeIf { it.size == 4 }?.let { DataInputStream(ByteArrayInputStream(it)).readInt() } ?: 0
        private set

    private val frame = object : Runnable {
        override fun run() {
            synchronized(this@GLRetroView) { frames += frameSpeed }
            events.tryEmit(GLRetroEvents.FrameRendered)
            handler.postDelayed(this, 16)
        }
    }

    fun onResume() {
        if (running) return
        running = true
        handler.post(frame)
    }

    fun onPause() {
        running = false
        handler.removeCallbacks(frame)
    }

    override fun onResume(owner: LifecycleOwner) = onResume()

    override fun onPause(owner: LifecycleOwner) = onPause()

    override fun onDestroy(owner: LifecycleOwner) = onPause()

    @Synchronized
    fun sendKeyEvent(action: Int, keyCode: Int, port: Int = 0) {
        if (action == KeyEvent.ACTION_DOWN && keyActions[keyCode] != KeyEvent.ACTION_DOWN) keyPresses++
        keyActions[keyCode] = action
    }

    @Synchronized
    fun sendMotionEvent(source: Int, xAxis: Float, yAxis: Float, port: Int = 0) {
        axisSource = source
        axisX = xAxis
        axisY = yAxis
    }

    fun setResizeMode(mode: Int) {
        resizeMode = mode
    }

    @Synchronized
    fun reset() {
        keyActions.clear()
        axisX = 0f
        axisY = 0f
        frames = 0
    }

    @Synchronized
    fun serializeState(): ByteArray = ByteArrayOutputStream().also { bytes ->
        DataOutputStream(bytes).run {
            writeLong(frames)
            writeInt(keyPresses)
            writeFloat(axisX)
            writeFloat(axisY)
            writeInt(keyActions.size)
            keyActions.forEach { (code, action) -> writeInt(code); writeInt(action) }
        }
    }.toByteArray()

    @Synchronized
    fun unserializeState(state: ByteArray): Boolean = runCatching {
        DataInputStream(ByteArrayInputStream(state)).run {
            val restoredFrames = readLong()
            val restoredPresses = readInt()
            val x = readFloat()
            val y = readFloat()
            val restoredKeys = (0 until readInt()).associate { readInt() to readInt() }
            frames = restoredFrames
            keyPresses = restoredPresses
            axisX = x
            axisY = y
            keyActions.clear()
            keyActions.putAll(restoredKeys)
        }
    }.isSuccess

    @Synchronized
    fun serializeSRAM(): ByteArray = ByteArrayOutputStream().also { DataOutputStream(it).writeInt(keyPresses) }.toByteArray()

    fun setTakeScreenListener(listener: ScreenShotInterface) {
        screenShotListener = listener
    }

    fun takeScreenShot() {
        val bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.DKGRAY)
        screenShotListener?.gameScreenShot(bitmap)
    }
}
