/*
 * Shows a list of tag and sample-line pairs picked by a type string that start() keeps in a
 * companion field before it launches the screen. initView reads that type for the title and builds
 * the adapter, so start() has to run before the activity is created. Tapping an item opens
 * ShiCiSelectedTagActivity with that item's tag. An information-flow ad is loaded on every resume
 * and destroyed in onDestroy.
 */
package com.example.module.shige.ui

import android.content.Context
import com.lansadex.lib_base.adapter.AdapterUtils
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.recycler.goActivity
import com.example.module.shige.data.dao.ShiCiViewModel
import com.example.module.shige.databinding.ActivityShiCiTagMoreBinding
import com.example.module.shige.databinding.ItemShiCiTagBinding
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd

class ShiCiTagMoreActivity :
    BaseActivity<ShiCiViewModel, ActivityShiCiTagMoreBinding>(
        ActivityShiCiTagMoreBinding::inflate,
        ShiCiViewModel::class.java
    ) {

    companion object {

        /**
         * One value shared by all instances; it holds the type from the latest start() call and
         * stays "" if the screen is opened another way, which gives an empty title and an empty
         * list.
         */
        private var type = ""

        /**
         * The type is stored before navigating because initView reads it; a null context skips
         * navigation but still overwrites the stored type.
         */
        fun start(context: Context?, type: String) {
            this.type = type
            context?.goActivity(ShiCiTagMoreActivity::class.java)
        }

    }

    override fun initView() {
        binding.apply {
            titleBar.setTitle(type)
            initAdapter()
        }
    }

    private fun initAdapter() {
        binding.apply {
            // In each Pair, first is the tag shown as the title and passed on when tapped, and
            // second is the sample line shown under it.
            AdapterUtils.createBindingAdapter<Pair<String, String>, ItemShiCiTagBinding> { holder, item ->
                holder.binding.tvTitle.text = item.first
                holder.binding.tvDesc.text = item.second
            }.also {
                it.setOnClickListener { data ->
                    ShiCiSelectedTagActivity.start(this@ShiCiTagMoreActivity, data.first)
                }
                rv.adapter = it
                val data = mutableListOf<Pair<String, String>>()
                // Only "主题" (10 items) and "写景" (14 items) fill the list; any other type leaves it
                // empty, and the empty list is still passed to setNewData.
                when (type) {
                    "主题" -> {
                        data.add(Pair("离别", "秦时明月汉时关，\n万里长征人未还。"))
                        data.add(Pair("咏史", "劝君更尽一杯酒，\n西出阳关无故人。"))
                        data.add(Pair("咏物", "大江东去，浪淘尽，\n千古风流人物。"))
                        data.add(Pair("思乡", "春风又绿江南岸，\n明月何时照我还？"))
                        data.add(Pair("感悟", "梅子金黄杏子肥，\n麦花雪白菜花稀。"))
                        data.add(Pair("战争", "天涯岂是无归意，\n争奈归期未可期"))
                        data.add(Pair("军旅", "秦时明月汉时关，\n万里长征人未还。"))
                        data.add(Pair("理想", "卧看满天云不动，\n不知云与我俱东。"))
                        data.add(Pair("田园", "兰生幽谷无人识，\n客种东轩遗我香"))
                        data.add(Pair("励志", "兰生幽谷无人识，\n客种东轩遗我香"))
                    }
                    "写景" -> {
                        data.add(Pair("春", "天街小雨润如酥"))
                        data.add(Pair("夏", "映日荷花别样红"))
                        data.add(Pair("秋", "红枫渔火对愁眠"))
                        data.add(Pair("冬", "忽如一夜春风来"))
                        data.add(Pair("梅", "零落成泥碾作尘"))
                        data.add(Pair("雪", "雪中遍满四山中"))
                        data.add(Pair("日", "太阳初出光赫赫"))
                        data.add(Pair("山", "远看成岭侧成峰"))
                        data.add(Pair("水", "树阴照水爱晴柔"))
                        data.add(Pair("云", "卧看满天云不动"))
                        data.add(Pair("竹", "咬定青山不放松"))
                        data.add(Pair("菊", "遍绕篱边日渐斜"))
                        data.add(Pair("雨", "山色空蒙雨亦奇"))
                        data.add(Pair("月", "海上明月共潮生"))
                    }
                    else -> {}
                }
                it.setNewData(data)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the ad is loaded again each time the screen comes back to the
        // front.
        loadInformationFlowAd(this, binding.adFlow)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyInformationFlowAd(this)
    }

}
