package com.example.app

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.app.databinding.ActivityMainBinding
import com.example.module.setting2.ui.SettingFragment2
import com.example.module.shige.ui.HomeShiCiFragment
import com.example.module.xuexijihua.ui.HomeXueXiJiHuaFragment2
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.module_home.ui.HomeCategoryActivity

/**
 * The launcher: a pager with the poetry, study plan and settings pages, and a bottom bar whose
 * fourth entry opens the video categories.
 */
class MainActivity : BaseActivity<BaseViewModel, ActivityMainBinding>(ActivityMainBinding::inflate) {

    override fun initView() {
        val pages = listOf(HomeShiCiFragment(), HomeXueXiJiHuaFragment2(), SettingFragment2())
        val tabs = listOf(binding.tabShiCi, binding.tabXueXi, binding.tabSetting)
        // Only the shown page is resumed; the others stay laid out beside it.
        binding.viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int): Fragment = pages[position]
        }
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.forEachIndexed { i, tab -> tab.isSelected = i == position }
            }
        })
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { binding.viewPager.setCurrentItem(i, false) } }
        tabs[0].isSelected = true
        binding.tabVideo.setOnClickListener {
            HomeCategoryActivity.start(this, "视频", "home_category.json")
        }
    }
}
