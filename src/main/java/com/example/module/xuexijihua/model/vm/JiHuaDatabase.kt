package com.example.module.xuexijihua.model.vm

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.module.xuexijihua.model.entity.JiHuaEntity
import com.lansadex.lib_base.app.BaseApplication
import java.util.WeakHashMap

@Database(entities = [JiHuaEntity::class], version = 1, exportSchema = false)
abstract class JiHuaDatabase : RoomDatabase() {
    abstract fun jiHuaDao(): JiHuaDao
}

private val databases = WeakHashMap<Any, JiHuaDatabase>()

/** The plan database of the running application, one for all screens so that their flows see each change. */
fun jihuaDaoFactory(): JiHuaDao = synchronized(databases) {
    val context = BaseApplication.context
    databases.getOrPut(context) { Room.databaseBuilder(context, JiHuaDatabase::class.java, "jihua.db").build() }.jiHuaDao()
}
