/*
 * Holds the settings of one mapped game key: its keyType code, scene area, position or stick ratio
 * in xAxis and yAxis, and nullable feature flags for each key kind, with the key's own data in
 * keyInfo. equals and hashCode look only at keyInfo, so hash sets and maps treat two adapters with
 * equal keyInfo as the same entry. fullEquals instead compares the adapter's own settings one by
 * one and passes keyInfo to KeyInfo.fullEquals. deepCopy turns the object into JSON with toJson2
 * and parses it back with Gson to get a separate instance.
 */
package com.calsara.games.entity

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import util.toJson2
import java.io.Serializable

/**
 * enableDirection2Joystick reads true only when keyType is 2 and the stored flag is also set; with
 * keyType 0 and the flag set to true, it reads false.
 */
class GameKeyAdapterInfo : Serializable {
    /**
     * The only field used by equals and hashCode; it may be null.
     */
    var keyInfo: KeyInfo? = null

    //保存到具体场景
    var area: Int = 0

    //键盘和鼠标用来存放x轴，控制杆用来存放x_radio
    var xAxis: Float = 0.2f

    //键盘和鼠标用来存放y轴，控制杆用来存放y_radio
    var yAxis: Float = 0.2f

    //透明度
    var alpha: Float? = null

    //是否是连招模式
    var enableCombo: Boolean = false

    //连招操作
    var isCombo: Boolean = false

    /*************************键鼠参数**************************/
    var hideMouseArrow: Boolean? = null

    //鼠标滚轮向上向下(true向上，false向下)
    var mouseWheelUp: Boolean? = null

    /*************************按键参数**************************/

    //0:键盘 1:摇杆 2:普通 3:子弹虚拟键盘 4:触屏 5:视角调整 6:导航模块 7:组合键 8:鼠标 9:生存助手 10:隐藏区(鼠标，触屏，宏) 11:文字
    var keyType: Int = 0

    /*************************控制杆参数**************************/

    //控制杆是否是支持屏幕摇杆 0：不是 1：支持
    var enableScreenStick: Boolean = false

    //控制杆是否支持4方向控制 0： 不是 1：支持
    var enableDirectionStick = false

    //控制杆是否把方向信息转换成摇杆消息
    var enableDirection2Joystick: Boolean = false
        get() = keyType == 2 && field

    //控制杆是否把方向信息转换成连续点击
    var enableContinuousSend: Boolean = false

    //新摇杆
    var enableJoyStick: Boolean = false

    //是否隐藏4方向键
    var enableHide: Boolean = false

    //控制杆是否支持点击动作 -1:不是，其它为动作绑定的角色
    var bindPlayerType: Int? = null

    /*************************组合键参数**************************/

    //组合键模式，是否使用触屏
    var enableMouseTouch: Boolean? = null

    //组合键模式，是否支持鼠标左键
    var enableMouseButton: Boolean? = null
    var enableMouseLock: Boolean? = null//组合键模式，是否锁定鼠标

    /*************************移动参数**************************/
    var viewComovement = false

    /*************************角色移动模块参数**************************/
    //是否支持触屏
    var enableTouchLock: Boolean? = null

    //触屏是否锁定
    var touchLockState: Boolean = false

    //是否屏幕旋转角
    var enableCornerTouch: Boolean? = null

    //是否支持连点
    var enableRepeatClick: Boolean? = null

    /*****************其它参数************************/
    var requestVersion: String? = null

    //判断2个对象是否是真正相等，而不是只比较keyInfo
    fun fullEquals(obj: Any?): Boolean {
        // fullEquals checks a fixed set of fields. Fields it never checks, such as isCombo,
        // hideMouseArrow, mouseWheelUp, enableContinuousSend, enableJoyStick, enableMouseLock and
        // viewComovement, can differ while it still returns true.
        if (obj !is GameKeyAdapterInfo) {
            return false
        }
        if (this.area != obj.area) {
            return false
        }
        // Axes are compared by float value, so 0.2f matches 0.2f, but a NaN axis never equals
        // another NaN.
        if (this.xAxis != obj.xAxis || this.yAxis != obj.yAxis) {
            return false
        }
        // alpha is nullable, and null matches only null, so an unset alpha differs from any set
        // value.
        if (this.alpha != obj.alpha) {
            return false
        }
        if (this.enableCombo != obj.enableCombo) {
            return false
        }
        if (this.keyType != obj.keyType) {
            return false
        }
        // keyInfo is checked only when this side has one. When this.keyInfo is null, the other
        // object's keyInfo is not looked at.
        if (this.keyInfo != null && !this.keyInfo!!.fullEquals(obj.keyInfo)) {
            return false
        }

        /*************************控制杆参数**************************/
        if (this.enableScreenStick != obj.enableScreenStick) {
            return false
        }
        if (this.enableDirectionStick != obj.enableDirectionStick) {
            return false
        }
        if (this.enableHide != obj.enableHide) {
            return false
        }
        if (this.bindPlayerType != obj.bindPlayerType) {
            return false
        }
        /*************************组合键参数**************************/
        if (this.enableMouseTouch != obj.enableMouseTouch) {
            return false
        }
        if (this.enableMouseButton != obj.enableMouseButton) {
            return false
        }

        /*************************角色移动**************************/
        if (this.enableCornerTouch != obj.enableCornerTouch) {
            return false
        }
        if (this.enableRepeatClick != obj.enableRepeatClick) {
            return false
        }

        /*************************角色移动模块参数**************************/
        if (this.enableTouchLock != obj.enableTouchLock) {
            return false
        }
        if (this.touchLockState != obj.touchLockState) {
            return false
        }

        if (this.requestVersion != obj.requestVersion) {
            return false
        }
        return true
    }

    //深克隆
    fun deepCopy(): GameKeyAdapterInfo {
        // The copy is rebuilt from the JSON string, so every field present in that JSON gets a
        // value newly created by Gson, and nested objects read from it are new instances, not
        // shared references.
        val oldJson = this.toJson2()
        val gson = Gson()
        var copy: GameKeyAdapterInfo? = null
        try {
            copy = gson.fromJson(
                oldJson,
                object : TypeToken<GameKeyAdapterInfo?>() {}.getType()
            )
        } catch (jsonSyntaxException: JsonSyntaxException) {
            jsonSyntaxException.printStackTrace()
        } catch (jsonIOException: JsonIOException) {
            jsonIOException.printStackTrace()
        }
        // A parse error is only printed. copy then stays null, and this line throws
        // NullPointerException.
        return copy!!
    }

    /**
     * Equality needs exactly the same runtime class and equal keyInfo, so two adapters with
     * different area, position or keyType are still equal when their keyInfo values are equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as GameKeyAdapterInfo

        if (keyInfo != that.keyInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes keyInfo alone to stay consistent with equals; a null keyInfo gives 0.
        return keyInfo?.hashCode() ?: 0
    }
}
