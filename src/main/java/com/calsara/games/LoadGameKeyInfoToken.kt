/*
 * Captures List<GameKeyAdapterInfo> for Gson, keeping its element type despite erasure.
 */
package com.calsara.games

import com.google.gson.reflect.TypeToken
import com.calsara.games.entity.GameKeyAdapterInfo

class LoadGameKeyInfoToken : TypeToken<List<GameKeyAdapterInfo>>()
