package com.example.module.setting2.ui

/** One settings row; the rows come in the order of the entries. */
enum class SettingItemType { YinSiZhengCe, YiJianFankui, QingLiHuanCun, GuanYuWoMen, GuangGao }

data class SettingData2(
    val type: SettingItemType,
    val leftIcon: Int,
    val leftString: String,
    val englishName: String,
)
