package com.example.module.shige.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One poem. rhythmic names the collection it is from, e.g. 唐诗三百首. */
@Entity(tableName = "shici")
data class ShiCiEntity(
    @PrimaryKey val id: Int,
    val title: String,
    val author: String,
    val chaodai: String,
    val content: String,
    val rhythmic: String,
    val zhushi: String,
    val fanyi: String,
    val pingxi: String?,
)
