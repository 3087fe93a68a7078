@file:JvmName("SettingFragment2Kt")

package com.example.module.setting2.ui

import com.example.module.setting2.R

/**
 * One row per SettingItemType, in declaration order. The exhaustive when means a new enum entry
 * will not compile until it gets a row here.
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
