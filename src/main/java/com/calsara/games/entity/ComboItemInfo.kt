/*
 * One entry of a combo: the key code and label, a position, a start delay and duration, and event
 * and tag values, matching the JSON sample below. equals and hashCode cover every field except
 * tag, so items that differ only in tag are equal and hash alike.
 */
package com.calsara.games.entity

import java.io.Serializable

//"code": 96,
//"word": "A",
//"isEnable": true,
//"x": 29.093029,
//"y": 601.2544,
//"startDelay": 200,
//"duration": 100,
//"event": 0,
//"tag": 0
open class ComboItemInfo : Serializable {
    var code: Int? = null
    var word: String? = null
    var isEnable: Boolean = false
    var x: Float = 0F
    var y: Float = 0F
    var startDelay: Long? = null
    var duration: Long? = null
    var event: Int? = null
    var tag: Int? = null
    override fun hashCode(): Int {
        // Combines the fields that equals compares (all but tag) with factor 31. Null fields count
        // as 0.
        var result = code ?: 0
        result = 31 * result + (word?.hashCode() ?: 0)
        result = 31 * result + isEnable.hashCode()
        result = 31 * result + x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + (startDelay?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        // event adds its own value, as code does, because an Int hashes to itself.
        result = 31 * result + (event ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        // There is no same-reference shortcut, and a null or non-ComboItemInfo argument returns
        // false.
        if (other !is ComboItemInfo) return false
        if (code != other.code) return false
        if (word != other.word) return false
        // Positions compare exactly, so two items a tiny float distance apart are unequal.
        if (x != other.x) return false
        if (y != other.y) return false
        if (isEnable != other.isEnable) return false
        if (startDelay != other.startDelay) return false
        if (duration != other.duration) return false
        if (event != other.event) return false
        return true
    }

}
