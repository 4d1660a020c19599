/*
 * Four joystick directions; getEntries returns the Kotlin EnumEntries built once from values().
 */
package com.calsara.games.jostick;

public enum DIRECTION {
    TOP,
    LEFT,
    BOTTOM,
    RIGHT;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<DIRECTION> getEntries() {
        return $ENTRIES;
    }
}
