/*
 * Adds one key's display and behaviour options on top of BaseKeyInfo. Most options are nullable,
 * so an unset value is kept apart from false. fullEquals first defers to BaseKeyInfo.fullEquals,
 * then checks every field this class declares, using listsEqual for the combo and extendWord
 * lists.
 */
package com.calsara.games.entity

import util.listsEqual

class KeyInfo : BaseKeyInfo() {
    var showPointer: Boolean = true //show pointer sign (glm control stick)
    var leftJoystickView: Boolean = true //default show left(force stick)
    var icon: Int = 0//res icon

    /**
     * 轮盘类型
     * 1. 两键轮盘
     * 4. 四键轮盘
     * 2. 八键轮盘
     * 3. 鼠标模式的轮盘
     */
    var circleSize: Int? = null
    var rotation: Int? = null
    var isHide: Boolean? = null

    //字母轮盘支持鼠标
    var enableStickMapMouse: Boolean? = null

    /**
     * 轮盘截图支持
     */
    var enableStickSupportSnapShot: Boolean? = null

    /**
     * 轮盘无缝连招(或者触屏)支持
     */
    var enableStickSupportTouch: Boolean? = null
    var combo: MutableList<ComboItemInfo>? = null

    //鼠标模式版本,兼容旧版本
    var directionKeyList: List<BaseKeyInfo>? = null
    var mouseWheelType: Int? = null
    var leftMouse: Boolean? = null
    var enableMouseCenterSwipe: Boolean? = null //是否鼠标轮盘中部可以滑动

    //启用虚拟开关
    var switchOn: Boolean? = null//如果switchOn 为false，不画这个键位

    //扩展词库
    var extendWord: MutableList<String>? = null

    var isContinuousSend: Boolean? = null

    /**
     * Any single mismatch returns false at once. Nullable flags treat null and false as different,
     * so a key with isHide unset is not fullEquals to one with isHide set to false.
     */
    override fun fullEquals(obj: Any?): Boolean {
        if (obj !is KeyInfo) return false
        if (!super.fullEquals(obj)) return false
        if (icon != obj.icon) return false
        if (isHide != obj.isHide) return false
        if (isContinuousSend != obj.isContinuousSend) return false
        if (leftJoystickView != obj.leftJoystickView) return false
        if (showPointer != obj.showPointer) return false
        // directionKeyList uses the list's own equality, which compares elements with their equals
        // and not fullEquals, unlike combo and extendWord below.
        if (directionKeyList != obj.directionKeyList) return false
        if (leftMouse != obj.leftMouse) return false
        if (mouseWheelType != obj.mouseWheelType) return false
        if (enableMouseCenterSwipe != obj.enableMouseCenterSwipe) return false
        if (switchOn != obj.switchOn) return false
        if (circleSize != obj.circleSize) return false
        if (rotation != obj.rotation) return false
        /*****************扩展key****************/
        if (enableStickMapMouse != obj.enableStickMapMouse) return false
        if (enableStickSupportSnapShot != obj.enableStickSupportSnapShot) return false
        if (enableStickSupportTouch != obj.enableStickSupportTouch) return false
        // The two mutable lists are compared through listsEqual rather than with !=.
        if (!listsEqual(combo, obj.combo)) return false
        if (!listsEqual(extendWord, obj.extendWord)) return false
        return true
    }
}
