package util

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object KvStore {

    val mmkv: MMKV = MMKV.c()

    fun putValue(value: Any, key: String?) {
        when (value) {
            is String -> mmkv.f(key, value)
            is Float -> mmkv.e(key, value)
            else -> mmkv.g(key, value as Boolean)
        }
    }

    fun <T> putJson(key: String?, item: ArrayList<T>?) {
        val jsonString = Gson().toJson(item)
        mmkv.f(key, jsonString)
    }


}
