/*
 * Two fixed static int arrays: keyAttrs holds ten values and joystickAttrs holds six.
 */
package com.calsara.games;

public final class AttrIds {
    public static final int[] keyAttrs = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
        0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
    };
    public static final int[] joystickAttrs = {
        0x7f01035d, 0x7f01035e, 0x7f01035f, 0x7f010360, 0x7f010361, 0x7f010362
    };
}
