/*
 * Describes one saved game: its name, creation time, preview image path, save type and state file
 * path, serializable as a unit.
 */
package com.calsara.games.entity

import java.io.Serializable

data class ArchiveInfo(
    var name: String = "",  //存档名称
    var createTime: Long = 0L,  //存档创建的时间
    var archiveImgPath: String = "",    //存档图片的路径
    var saveType: Int = 0,  //存档类型
    var statePath: String = "", //state存档路径
):Serializable
