package com.lansadex.lib_base.app

import android.app.Application
import android.content.Context
import com.kongzue.dialogx.DialogX

/**
 * App-wide set-up: DialogX, and the application context that the database factories and
 * MMKVUtils use.
 */
class BaseApplication : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        DialogX.init(this)
    }
}
