/*
 * Singleton that reads the transparency setting for the game menu keys from KvStore.
 */
package com.calsara.games.entity;

import util.KvStore;

public final class DaoMmkv {
    public static final DaoMmkv INSTANCE = new DaoMmkv();

    private DaoMmkv() {}

    public final int getGameMenuKeysTransparent() {
        return KvStore.gameMenuKeysTransparent.get();
    }
}
