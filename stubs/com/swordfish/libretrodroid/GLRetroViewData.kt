// Stand-in for LibretroDroid's GLRetroViewData (not served here): what the app hands the emulator view at start.
package com.swordfish.libretrodroid

import android.content.Context

class GLRetroViewData(context: Context) {
    var coreFilePath: String? = null
    var gameFilePath: String? = null
    var gameFileBytes: ByteArray? = null
    var variables: Array<Any> = arrayOf()
    var shader: ShaderConfig? = null
    var saveRAMState: ByteArray? = null
}
