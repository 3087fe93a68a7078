/*
 * Opens the Room database of poems and returns its DAO, filling a new database file from a bundled
 * JSON asset. daoInitializer keeps the last database together with the context it was built for. A
 * call made under a different BaseApplication.context builds a fresh database, and @Synchronized
 * stops two threads from building one at the same time.
 */
package com.example.module.shige.data.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.module.shige.data.entity.ShiCiEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lansadex.lib_base.app.BaseApplication

@Database(entities = [ShiCiEntity::class], version = 1, exportSchema = false)
abstract class ShiCiDatabase : RoomDatabase() {
    abstract fun shiCiDao(): ShiCiDao
}

/** The database and the application it was opened for. */
private var opened: Pair<Any, ShiCiDatabase>? = null

/** The poem database of the running application; the poems of assets/shici.json fill it when it is made. */
@Synchronized
fun daoInitializer(): ShiCiDao {
    val context = BaseApplication.context
    val database = opened?.takeIf { it.first === context }?.second
        ?: Room.databaseBuilder(context, ShiCiDatabase::class.java, "shici.db").addCallback(object : RoomDatabase.Callback() {
                // Room calls this only when shici.db is first created, after the shici table
                // exists, so the seed runs once per database file. A missing or malformed asset
                // throws here. The nine bound values must follow the column order of the INSERT,
                // and a null pingxi is stored as NULL.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    val json = context.assets.open("shici.json").reader().use { it.readText() }
                    val poems: List<ShiCiEntity> = Gson().fromJson(json, object : TypeToken<List<ShiCiEntity>>() {}.type)
                    poems.forEach {
                        db.execSQL(
                            "INSERT INTO shici (id, title, author, chaodai, content, rhythmic, zhushi, fanyi, pingxi) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                            arrayOf(it.id, it.title, it.author, it.chaodai, it.content, it.rhythmic, it.zhushi, it.fanyi, it.pingxi)
                        )
                    }
                }
            }).build().also { opened = context to it }
    return database.shiCiDao()
}
