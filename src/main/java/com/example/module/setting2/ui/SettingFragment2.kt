/*
 * Shows a settings list with one row per SettingItemType entry and keeps the cache row's size text
 * up to date. initView sets the title bar and builds the adapter. Binding a row hands its data and
 * this fragment to a SettingItemClickListener, and binding the cache row stores its view in
 * huanCunTextView. onResume and clear later rewrite the size on that stored view. clear asks for
 * confirmation, clears the cache, shows the new size and closes its wait dialog half a second
 * later.
 */
package com.example.module.setting2.ui

import android.graphics.Color
import android.view.Gravity
import androidx.lifecycle.lifecycleScope
import com.allen.library.SuperTextView
import com.lansadex.lib_base.adapter.AdapterUtils
import com.lansadex.lib_base.app.BaseFragment
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.utils.CacheDataManager
import com.example.module.setting2.R
import com.example.module.setting2.databinding.FragmentSetting2Binding
import com.example.module.setting2.databinding.ItemSetting2Binding
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingFragment2 : BaseFragment<BaseViewModel, FragmentSetting2Binding>(
    FragmentSetting2Binding::inflate
) {
    /**
     * Set only when the cache row binds; onResume and clear skip their update while it is still
     * null.
     */
    private var huanCunTextView: SuperTextView? = null
    override fun initView() {
        binding.run {
            setTopView(lTitle)
        }
        initAdapter()
    }

    private fun initAdapter() {
        // Switch and checkbox clicks are turned off so a tap on a row reaches
        // SettingItemClickListener, which gets that row's data and this fragment.
        val adapter = AdapterUtils.createBindingAdapter<SettingData2, ItemSetting2Binding> { holder, data ->
            holder.binding.tv.setCbClickable(false).setSwitchClickable(false)
                .setLeftIcon(data.leftIcon)
                .setLeftString(data.leftString)
                .setLeftTextIsBold(true)
                .setRightIcon(R.mipmap.icon_gengduo)
                .setOnClickListener (SettingItemClickListener(data,this@SettingFragment2))

            // Keeps the cache row's view so onResume and clear can show the size on it; it stays
            // null until that row is bound, which may come after the first onResume, so binding
            // shows the size too.
            if(data.type===SettingItemType.QingLiHuanCun){
                huanCunTextView=holder.binding.tv
                CacheDataManager.getTotalCacheSize(requireContext()).onSuccess { holder.binding.tv.setRightString(it) }
            }
        }
        adapter.setNewData(getData())
        binding.rv.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // The size is read again on every return to the screen, and the text changes only in the
        // success case, so a failed read keeps the old value.
        CacheDataManager.getTotalCacheSize(requireContext()).onSuccess {
            huanCunTextView?.setRightString(it)
        }
    }

     /**
      * Nothing is cleared until the user taps the OK button; cancelling leaves the cache and the
      * size text as they are.
      */
     fun clear(){
        MessageDialog.show(
            "清理","您确定要清除缓存吗?", "确定", "取消"
        )
            .setMessageTextInfo(TextInfo().apply { gravity = Gravity.CENTER })
            .setOkTextInfo(TextInfo().apply { fontColor = Color.RED })
            .setCancelTextInfo(TextInfo().apply{ fontColor = Color.GRAY  })
            .setOkButtonClickListener { dialog, v ->
                WaitDialog.show("清理中!")
                // Clearing comes before the size is read again, so the text shows the size left
                // after clearing.
                CacheDataManager.clearAllCache(requireContext())
                CacheDataManager.getTotalCacheSize(requireContext()).onSuccess { huanCunTextView?.setRightString(it) }

                // The wait dialog stays up for 500 ms even when clearing ends sooner, and the
                // coroutine ends with the fragment's lifecycle.
                lifecycleScope.launch {
                    delay(500)
                    WaitDialog.dismiss()
                }
                // In DialogX, returning false from this listener lets the message dialog close
                // after the click.
                false
            }
    }


}

/**
 * Builds one row per enum entry, in declaration order, so the list order follows the enum. Because
 * the when is exhaustive and has no else, a new entry will not compile until it gets a row here.
 */
fun getData(): List<SettingData2>{
    return SettingItemType.entries.map {
        when(it){
            SettingItemType.YinSiZhengCe -> SettingData2(
                it,
                R.mipmap.icon_yinsi,
                "隐私政策",
                "Privacy policy",
            )
            SettingItemType.YiJianFankui -> SettingData2(
                it,
                R.mipmap.icon_yijian,
                "意见反馈",
                "Feedback",
            )

            SettingItemType.QingLiHuanCun -> SettingData2(
                it,
                R.mipmap.icon_qingchu,
                "清理缓存",
                "Clear the cache",
            )
            SettingItemType.GuanYuWoMen -> SettingData2(
                it,
                R.mipmap.icon_guanyu,
                "关于我们",
                "About us",
            )

            SettingItemType.GuangGao -> SettingData2(
                it,
                R.mipmap.icon_guanggao,
                "个性化广告管理",
                "Advertising management",
            )
        }
    }
}
