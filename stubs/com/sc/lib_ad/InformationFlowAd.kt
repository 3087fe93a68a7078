// Stand-in for the ad service (com.sc.lib_ad): an ad network cannot be had here. A "load" puts a plain
// placeholder into the container, which says whether the personalised-ads setting is on; destroy clears it.
@file:JvmName("InformationFlowAd")

package com.sc.lib_ad

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.lansadex.lib_base.utils.MMKVUtils
import java.util.WeakHashMap

private val containers = WeakHashMap<Activity, ViewGroup>()

@JvmName("loadFor")
fun Activity.loadInformationFlowAd(container: ViewGroup) = loadInformationFlowAd(this, container)

fun loadInformationFlowAd(activity: Activity, container: ViewGroup) {
    container.removeAllViews()
    container.addView(TextView(activity).apply {
        text = if (MMKVUtils.get("personalizedAd", false)) "广告（个性化）" else "广告"
        gravity = Gravity.CENTER
        setTextColor(Color.DKGRAY)
        setBackgroundColor(Color.rgb(236, 236, 236))
        minHeight = (50 * resources.displayMetrics.density).toInt()
    })
    containers[activity] = container
}

@JvmName("destroyFor")
fun Activity.destroyInformationFlowAd() = destroyInformationFlowAd(this)

fun destroyInformationFlowAd(activity: Activity) {
    containers.remove(activity)?.removeAllViews()
}
