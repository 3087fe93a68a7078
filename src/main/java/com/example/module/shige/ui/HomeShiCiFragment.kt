/*
 * Shows the poetry home page, whose buttons and tag list all open other screens with a fixed
 * string tag. Four category buttons and each item in the festival list open
 * ShiCiSelectedTagActivity. Two buttons open ShiCiTagMoreActivity with a group name. No data is
 * loaded here, because the festival list is built in code.
 */
package com.example.module.shige.ui

import com.lansadex.lib_base.adapter.AdapterUtils
import com.lansadex.lib_base.app.BaseFragment
import com.lansadex.lib_base.app.BaseViewModel
import com.example.module.shige.databinding.FragmentHomeShiCiBinding
import com.example.module.shige.databinding.ItemShiCiTagBinding

class HomeShiCiFragment : BaseFragment<BaseViewModel, FragmentHomeShiCiBinding>(FragmentHomeShiCiBinding::inflate) {
    override fun initView() {
        initAdapter()
        binding.tvTangShi.setOnClickListener {
            // The button's own label is passed as the tag, and the opened screen uses it as both
            // its title and its query key.
            ShiCiSelectedTagActivity.start(context, "唐诗")
        }
        binding.tvSongCi.setOnClickListener {
            ShiCiSelectedTagActivity.start(context, "宋词")
        }
        binding.tvChuCi.setOnClickListener {
            ShiCiSelectedTagActivity.start(context, "楚辞")
        }
        binding.tvShiJing.setOnClickListener {
            ShiCiSelectedTagActivity.start(context, "诗经")
        }
        binding.ivZhuTi.setOnClickListener {
            // These two buttons pass a group name to a different screen, not a single tag.
            ShiCiTagMoreActivity.start(context, "主题")
        }
        binding.ivXieJing.setOnClickListener {
            ShiCiTagMoreActivity.start(context, "写景")
        }
    }

    private fun initAdapter() {
        // In each pair, first is the tag name and second is the line shown under it.
        val adapter = AdapterUtils.createBindingAdapter<Pair<String, String>, ItemShiCiTagBinding> { holder, item ->
            holder.binding.tvTitle.text = item.first
            holder.binding.tvDesc.text = item.second
        }
        adapter.setOnClickListener {
            // Only the first element goes on as the tag, because the second is display text only.
            ShiCiSelectedTagActivity.start(context, it.first)
        }
        binding.rv.adapter = adapter
        // These are eight fixed pairs, set after the adapter is attached to rv.
        adapter.setNewData(listOf(
            "春节" to "春风送暖入屠苏",
            "元宵" to "自买梅花插烛看",
            "寒食" to "寒食东风御柳斜",
            "清明" to "清明时节雨纷纷",
            "端午" to "万古传闻为屈原",
            "七夕" to "坐看牵牛织女星",
            "中秋" to "曲江池畔杏园边",
            "重阳" to "遥知兄弟登高处",
        ))
    }
}
