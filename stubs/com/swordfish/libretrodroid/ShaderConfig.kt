// Stand-in for LibretroDroid's ShaderConfig (not served here): the shader the app picks; nothing is rendered.
package com.swordfish.libretrodroid

sealed class ShaderConfig {
    object LCD : ShaderConfig()
}
