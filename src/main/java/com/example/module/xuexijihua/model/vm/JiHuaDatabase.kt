package com.example.module.xuexijihua.model.vm

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.module.xuexijihua.model.entity.JiHuaEntity
import com.lansadex.lib_base.app.BaseApplication

@Database(entities = [JiHuaEntity::class], version = 1, exportSchema = false)
abstract class JiHuaDatabase : RoomDatabase() {
    abstract fun jiHuaDao(): JiHuaDao
}

/** The database and the application it was opened for. */
private var opened: Pair<Any, JiHuaDatabase>? = null

/** The plan database of the running application, one for all screens so that their flows see each change. */
@Synchronized
fun jihuaDaoFactory(): JiHuaDao {
    val context = BaseApplication.context
    val database = opened?.takeIf { it.first === context }?.second
        ?: Room.databaseBuilder(context, JiHuaDatabase::class.java, "jihua.db").build().also { opened = context to it }
    return database.jiHuaDao()
}
