package util

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.util.function.Supplier

object KvStore {

    val mmkv: MMKV = MMKV.defaultMMKV()

    /**
     * Transparency of the game keys in percent, read from the store on every get().
     */
    @JvmField
    val gameMenuKeysTransparent = Supplier { mmkv.decodeInt("gameMenuKeysTransparent", 100) }

    fun putValue(value: Any, key: String?) {
        when (value) {
            is String -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            else -> mmkv.encode(key, value as Boolean)
        }
    }

    fun <T> putJson(key: String?, item: ArrayList<T>?) {
        val jsonString = Gson().toJson(item)
        mmkv.encode(key, jsonString)
    }


}
