/*
 * Groups the plan rows that share one calendar day; it is not a Room table.
 */
package com.example.module.xuexijihua.model.entity

data class JiHuaGroupEntity(
    val year: Int,
    val month: Int,//1~12
    val day: Int,//01~31
    val list: MutableList<JiHuaEntity>,
)
