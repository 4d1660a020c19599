/*
 * Gson type token with the same List<ArchiveInfo> type as the two token classes above.
 */
package com.calsara.games

import com.google.gson.reflect.TypeToken
import com.calsara.games.entity.ArchiveInfo

class SaveArchiveList2 : TypeToken<List<ArchiveInfo>>()
