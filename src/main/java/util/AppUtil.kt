/*
 * Small helpers: index-by-index list comparison, reading a text asset as UTF-8, Gson serialisation
 * and a Boolean visibility setter.
 */
package util

import android.content.Context
import android.view.View
import com.google.gson.Gson
import java.io.ByteArrayOutputStream

inline fun <reified T> listsEqual(
    list1: List<T>?,
    list2: List<T>?
): Boolean {
    // 如果两个 List 相等（包括同为 null），则相等
    if (list1 == list2) {
        return true
    }

    // 如果两个 List 中任一为 null，则不相等
    if (list1 == null || list2 == null) {
        return false
    }

    // 如果两个 List 元素数量不同，则不相等
    if (list1.size != list2.size) {
        return false
    }

    // 遍历两个 List，对应位置元素进行比较
    for (i in list1.indices) {
        if (list1[i] != list2[i]) {
            return false
        }
    }

    // 所有元素都相等，返回 true
    return true
}


/**
 * Returns null after printing the stack trace when anything fails, for example a missing asset.
 */
fun Context.readAsset(filename: String?): String? {
    return try {
        // use closes both streams even when copying throws.
        assets.open(filename).use { inputStream ->
            return@use ByteArrayOutputStream().use { byteArrayOutputStream ->
                inputStream.copyTo(byteArrayOutputStream)
                String(byteArrayOutputStream.toByteArray(), Charsets.UTF_8)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun Any.toJson2(): String {
    return Gson().toJson(this)
}


/**
 * false maps to GONE rather than INVISIBLE, so the hidden view takes no space.
 */
fun View.setVisibility(visibility: Boolean) {
    // An Int argument selects View's own setter, so this does not call itself.
    this.setVisibility(if (visibility) View.VISIBLE else View.GONE)
}
