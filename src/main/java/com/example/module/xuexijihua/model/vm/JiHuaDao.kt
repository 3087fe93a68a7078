/*
 * Room access to the plan table: reactive reads that emit again whenever rows change, plus suspend
 * writes matched by primary key.
 */
package com.example.module.xuexijihua.model.vm

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.example.module.xuexijihua.model.entity.JiHuaEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface JiHuaDao {

    /**
     * Callers pass a zero-based month, so 0 selects stored month 1; rows come back ordered by day.
     */
    @Query("SELECT * FROM jihuaentity WHERE year = :year AND month = :month + 1 order by day  ")
    fun getDataFlow(year: Int, month: Int): Flow<List<JiHuaEntity>>

    /**
     * Unlike the monthly query, month is compared as stored here, without the offset.
     */
    @Query("SELECT * FROM jihuaentity WHERE year =:year and month = :month and day = :day")
    fun getTodayDataFlow(year: Int, month: Int, day: Int): Flow<List<JiHuaEntity>>

    @Query("SELECT * FROM jihuaentity")
    fun getDataFlow(): Flow<List<JiHuaEntity>>

    @Insert
    suspend fun add(entity: JiHuaEntity)

    @Update
    suspend fun update(entity: JiHuaEntity)

    @Delete
    suspend fun delete(entity: JiHuaEntity)
}
