package com.calsara.games;

public final class AttrIds {
    /**
     * Both arrays hold IDs in ascending order; reordering changes which index each ID sits at.
     */
    public static final int[] keyAttrs = {
        0x7f030000, 0x7f030001, 0x7f030002, 0x7f030003, 0x7f030004,
        0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009
    };
    public static final int[] joystickAttrs = {
        0x7f03035d, 0x7f03035e, 0x7f03035f, 0x7f030360, 0x7f030361, 0x7f030362
    };
}
