// Stand-in for the video module (com.zengwl.module_video), which needs a video server: a plain screen
// that shows the pid and the view style it was started with.
package com.zengwl.module_video.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

enum class PidVideoViewStyle { index }

class PidVideoActivity2 : AppCompatActivity() {
    companion object {
        fun start(context: Context, pid: String, viewStyle: PidVideoViewStyle) {
            context.startActivity(Intent(context, PidVideoActivity2::class.java)
                .putExtra("pid", pid).putExtra("viewStyle", viewStyle.name))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = "视频 ${intent.getStringExtra("pid")}（${intent.getStringExtra("viewStyle")}）"
        })
    }
}
