/*
 * Room DAO over the shici table, where each method is one SQL query that runs synchronously on the
 * calling thread and returns matching rows or distinct column values.
 */
package com.example.module.shige.data.dao

import androidx.room.Dao
import androidx.room.Query
import com.example.module.shige.data.entity.ShiCiEntity

@Dao
interface ShiCiDao {
    /**
     * Content, author, title and chaodai match the term anywhere, but rhythmic matches only as a
     * prefix: for like = 'a', rhythmic 'ab' matches and 'ba' does not. At most 100 rows come back.
     */
    @Query("SELECT * FROM shici WHERE content LIKE '%' || :like || '%' OR rhythmic LIKE :like || '%' OR author LIKE '%' || :like || '%' or title LIKE '%' || :like || '%' or chaodai LIKE '%' || :like || '%' LIMIT 100")
    fun getData(like: String) : List<ShiCiEntity>

    /**
     * The id bounds come from separate random() calls, each taken modulo the largest id, and LIMIT
     * 1 keeps at most one row.
     */
    @Query("SELECT * FROM shici WHERE id <= (abs(random()) % (SELECT max(id) FROM shici)) + 1 AND id >= (abs(random()) % (SELECT max(id) FROM shici)) - 15 LIMIT 1")
    fun getRandomData() : List<ShiCiEntity>

    @Query("SELECT * FROM shici WHERE chaodai = '先秦' or chaodai = '古诗' limit 20")
    fun getGuShiCiData() : List<ShiCiEntity>

    /**
     * Dynasties named in the CASE sort by their rank, 1 to 10; any other value gets 11 and comes
     * last.
     */
    @Query("SELECT distinct(chaodai) FROM shici ORDER BY CASE WHEN chaodai = '先秦' THEN 1  WHEN chaodai = '两汉' THEN 2  WHEN chaodai = '三国两晋南北朝' THEN 3  WHEN chaodai = '隋代' THEN 4   WHEN chaodai = '唐代' THEN 5   WHEN chaodai = '五代十国' THEN 6   WHEN chaodai = '宋代' THEN 7  WHEN chaodai = '辽金元' THEN 8  WHEN chaodai = '明代' THEN 9  WHEN chaodai = '清代' THEN 10   ELSE 11  END;")
    fun getCaoDaiData() : List<String>

    @Query("SELECT distinct(author) FROM shici WHERE chaodai = :chaodai")
    fun getZuoZheListData(chaodai: String) : List<String>

    @Query("SELECT distinct(author) FROM shici")
    fun getZuoZheListData() : List<String>

    /**
     * The argument is the whole LIKE pattern, so only wildcards the caller supplies widen the
     * match.
     */
    @Query("select * from shici where author like :author")
    fun getZuoZheData(author: String?) : List<ShiCiEntity>

    @Query("SELECT * FROM shici WHERE chaodai = :chaoDai AND author = :author")
    fun getChaoDaiZuoZheData(chaoDai: String, author: String) : List<ShiCiEntity>
}
