/*
 * Holds the generic List<GameKeyAdapterInfo> type so Gson can rebuild lists.
 */
package com.calsara.games

import com.google.gson.reflect.TypeToken
import com.calsara.games.entity.GameKeyAdapterInfo

class OnSaveClickToken : TypeToken<List<GameKeyAdapterInfo>>()
