/*
 * TypeToken subclass giving Gson the complete List<GameKeyAdapterInfo> type when parsing.
 */
package com.calsara.games

import com.google.gson.reflect.TypeToken
import com.calsara.games.entity.GameKeyAdapterInfo

class OnCreateToken : TypeToken<List<GameKeyAdapterInfo>>()
