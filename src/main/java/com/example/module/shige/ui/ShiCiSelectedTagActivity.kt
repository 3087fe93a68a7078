/*
 * Lists the poems for one tag. The tag is read from the launching intent and becomes the title,
 * and ShiCiViewModel is asked for matching entries to fill the list. Tapping an entry opens the
 * detail screen. A feed ad is loaded into adFlow on each resume and destroyed in onDestroy.
 */
package com.example.module.shige.ui

import android.content.Context
import androidx.core.os.bundleOf

import com.lansadex.lib_base.adapter.AdapterUtils
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.recycler.goActivity
import com.example.module.shige.data.dao.ShiCiViewModel
import com.example.module.shige.data.entity.ShiCiEntity
import com.example.module.shige.databinding.ActivityShiCiSelectedTagBinding
import com.example.module.shige.databinding.ItemShiChiPager3Binding
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd

class ShiCiSelectedTagActivity : BaseActivity<ShiCiViewModel, ActivityShiCiSelectedTagBinding>(ActivityShiCiSelectedTagBinding::inflate, ShiCiViewModel::class.java) {
    override fun initView() {
        // This is the first read of the lazy type, so a missing extra gives an empty title.
        binding.titleBar.setTitle(type)
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from the detail screen loads the ad again.
        loadInformationFlowAd(binding.adFlow)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the load in onResume.
        destroyInformationFlowAd()
    }

    private fun initAdapter() {
        val adapter = AdapterUtils.createBindingAdapter<ShiCiEntity, ItemShiChiPager3Binding> { holder, item ->
            holder.binding.tvBiaoTi.text = item.title
            holder.binding.tvZuoZe.text = item.author
        }
        adapter.setOnClickListener {
            // The whole clicked entity is passed on.
            ShiCiXiangQingActivity.start(this, it)
        }
        binding.rv.adapter = adapter
        // Results arrive through the callback and replace the adapter's list, and an empty tag is
        // still sent as an empty string.
        model.getData(type) {
            adapter.setNewData(it)
        }
    }

    // Tag given by the caller in the intent that launched this screen
    private val type by lazy { intent.getStringExtra("type").orEmpty() }

    companion object {
        /**
         * The context is nullable, and when it is null nothing is started.
         */
        fun start(context: Context?, type: String) {
            // The tag goes in the intent, so each screen keeps its own, also when it is recreated.
            context?.goActivity(ShiCiSelectedTagActivity::class.java, bundleOf("type" to type))
        }
    }
}
