/*
 * Carries one input event's action code, key code, source and two axis values as a serializable
 * data class, with hand-written equals and hashCode over those five properties.
 */
package com.calsara.games.entity

import java.io.Serializable

data class RetroViewKeyEvent(
    var motionEvent: Int = 0,
    var keyCode: Int = 0,
    var source: Int = 0,
    var xAxis: Float = 0f,
    var yAxis: Float = 0f
) : Serializable {
    /**
     * Example: motionEvent 1, keyCode 2 and the rest 0 give the steps 1, 33, 1023, 31713 and then
     * 983103.
     */
    override fun hashCode(): Int {
        var result = motionEvent
        result = 31 * result + keyCode
        result = 31 * result + source
        result = 31 * result + xAxis.hashCode()
        result = 31 * result + yAxis.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RetroViewKeyEvent) return false

        if (motionEvent != other.motionEvent) return false
        if (keyCode != other.keyCode) return false
        if (source != other.source) return false
        // compareTo treats NaN as equal to NaN and 0.0f as unequal to -0.0f, which matches
        // Float.hashCode, so equal events always hash alike.
        if (xAxis.compareTo(other.xAxis) != 0) return false
        if (yAxis.compareTo(other.yAxis) != 0) return false

        return true
    }
}
