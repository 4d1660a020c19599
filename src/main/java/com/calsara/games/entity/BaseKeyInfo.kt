/*
 * Base data for one key entry, whose identity is its id alone. equals and hashCode look only at
 * id, so hash-based collections treat two entries with the same id as one. fullEquals compares the
 * content fields when a change of values matters.
 */
package com.calsara.games.entity

import java.io.Serializable

/**
 * 按键信息的基类
 */
open class BaseKeyInfo(): Serializable {
    var id : String? = null //键位的唯一识别码
    var size : Int = 0 //占位
    var textSize: Int? = null   //文字大小设置
    var word: String? = null    //文字
    var wordExtra: String? = null   //额外的补充说明字符
    var code: Int? = null   //按键码
    var bias: Int? = null   //偏移量
    var extraCode: List<Int>? = null    //组合键
    var introduce: String? = null   //按键介绍
    var forbidDelete: Boolean? = null   //是否禁止删除

    //仅比较id
    override fun equals(other: Any?): Boolean {
        // 1. 类型检查
        if (this === other) return true
        if (other !is BaseKeyInfo) return false
        if (id != other.id) return false;
        return true
    }

    //检查全字段
    open fun fullEquals(other: Any?): Boolean {
        // 1. 类型检查
        if (other !is BaseKeyInfo) return false
        // There is no same-reference shortcut, and a null or non-BaseKeyInfo argument returns
        // false.
        if (id != other.id) return false;
        if (size != other.size) return false;
        if (textSize != other.textSize) return false;
        if (word != other.word) return false;
        if (wordExtra != other.wordExtra) return false;
        if (code != other.code) return false;
        if (bias != other.bias) return false;
        if (introduce != other.introduce) return false;
        if (forbidDelete != other.forbidDelete) return false;
        return true
    }

    //根据当前时间生成id
    fun generateId(i: Int) {
        // The id is the millisecond clock followed by i with no separator, so time 1000 and i=3
        // give "10003". Calls in the same millisecond need different i to get distinct ids.
        id = "${System.currentTimeMillis()}$i"
    }

    override fun hashCode(): Int {
        // Matches equals: a null id hashes to 0, and entries with equal ids share a hash.
        return id?.hashCode() ?: 0
    }
}
