/*
 * Subclassing TypeToken lets Gson keep List<GameKeyAdapterInfo>'s element type at runtime.
 */
package com.calsara.games

import com.google.gson.reflect.TypeToken
import com.calsara.games.entity.GameKeyAdapterInfo

class OnBackClickToken : TypeToken<List<GameKeyAdapterInfo>>()
