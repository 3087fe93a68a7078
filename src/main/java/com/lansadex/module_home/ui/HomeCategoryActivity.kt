/*
 * Lists entries read from a JSON asset and opens a video screen for the tapped entry. start puts
 * the title and the asset name into the intent. initView reads them, sets the title and builds the
 * adapter, which it fills from getList. Each row shows an entry's title with one of four sample
 * images. The feed ad is loaded into adFlow on every onResume and destroyed in onDestroy.
 */
package com.lansadex.module_home.ui

import android.content.Context
import androidx.core.os.bundleOf
import com.lansadex.lib_base.adapter.AdapterUtils
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.goActivity
import com.lansadex.module_home.R
import com.lansadex.module_home.databinding.ActivtyHomeCategoryBinding
import com.lansadex.module_home.databinding.ItemHomeBinding
import com.lansadex.module_home.model.entity.HomeEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd
import com.zengwl.module_video.ui.PidVideoActivity2
import com.zengwl.module_video.ui.PidVideoViewStyle
import java.io.BufferedReader
import java.io.InputStreamReader

class HomeCategoryActivity : BaseActivity<BaseViewModel, ActivtyHomeCategoryBinding>(
    ActivtyHomeCategoryBinding::inflate
) {
    companion object {
        /**
         * Title and file name go in the intent that initView reads, so each screen keeps its own,
         * also when it is recreated.
         */
        fun start(context: Context?, title: String, fileName: String) {
            context?.goActivity(HomeCategoryActivity::class.java, bundleOf("navTitle" to title, "fileName" to fileName))
        }
    }

    /**
     * Read lazily, on first use in initView, when the intent is already set.
     */
    private val navTitle by lazy { intent.getStringExtra("navTitle").orEmpty() }
    private val fileName by lazy { intent.getStringExtra("fileName").orEmpty() }

    override fun initView() {
        binding.titleBar.setTitle(navTitle)
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        loadInformationFlowAd(binding.adFlow)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyInformationFlowAd()
    }

    private fun initAdapter() {
        val imgIds = listOf(
            R.mipmap.image_sample_mask1,
            R.mipmap.image_sample_mask2,
            R.mipmap.image_sample_mask3,
            R.mipmap.image_sample_mask4
        )

        // The image depends on the row position, not on the item; for example, position 5 gives 5
        // % 4 = 1, which is the second image.
        val adapter = AdapterUtils.createBindingAdapter<HomeEntity, ItemHomeBinding> { holder, item ->
            holder.binding.run {
                tvTitle.text = item.title
                // cycle through the sample images by item position
                iv.setImageResource(imgIds[holder.bindingAdapterPosition % imgIds.size])
            }
        }
        adapter.setOnClickListener {
            // Opens the video screen for the tapped item's pid, using the index view style.
            PidVideoActivity2.start(this, it.pid, viewStyle = PidVideoViewStyle.index)
        }
        binding.rv.adapter = adapter
        // The list comes from the asset file named by the start call that opened this screen; a
        // missing asset makes assets.open throw here.
        adapter.setNewData(getList<HomeEntity>(this, fileName))


    }

    /**
     * Making DATA reified, which requires inline, lets the TypeToken carry the real element type
     * to Gson. The use block closes the reader even when reading fails.
     */
    private inline fun <reified DATA> getList(context: Context, fileName: String): List<DATA> {
        val json = BufferedReader(InputStreamReader(context.assets?.open(fileName))).use { it.readText() }
        return Gson().fromJson(json, object : TypeToken<List<DATA>>() {}.type)
    }
}
