/*
 * Room table row for one plan item on one day, stored both as a midnight timestamp and as split
 * year, month and day columns.
 */
package com.example.module.xuexijihua.model.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class JiHuaEntity(
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    var date: Long,//yyyy-MM-dd 00:00:00 时间戳
    var year: Int,
    var month: Int,
    var day: Int,//01~31
    var text: String,
    var state: Int,//0:未开始 1:进行中 2:已完成 3:搁置
    var updateAt: Long,
    var sort: Int = 0,
    var eventId: Long?,//本地日历事件id
)
