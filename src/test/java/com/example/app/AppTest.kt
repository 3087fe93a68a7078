/*
 * Robolectric tests of the launcher. The bottom bar moves the pager, and its video entry opens the
 * category screen, whose rows start the video list with the category's pid. A second test checks
 * that each category screen keeps the title and file from its own start intent.
 */
package com.example.app

import com.lansadex.module_home.ui.HomeCategoryActivity
import com.zengwl.module_video.ui.PidVideoActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun mainBarSwitchesPagesAndOpensVideoCategories() {
        val main = launchMain()
        val pager = main.binding.viewPager
        assertTrue(main.screen().texts().contains("唐诗"))
        main.screen().click("学习")
        // Page 1 is the study plan, second in MainActivity's page list.
        assertEquals(1, pager.currentItem)
        assertTrue(main.screen().texts().contains("立即打卡"))
        main.screen().click("设置")
        assertTrue(main.screen().texts().contains("隐私政策"))

        main.screen().click("视频")
        val category = nextActivity() as HomeCategoryActivity
        // The title passed to HomeCategoryActivity.start appears in the title bar.
        assertEquals("视频", category.binding.titleBar.title)
        assertTrue(category.screen().texts().containsAll(listOf("唐诗名篇赏读", "宋词里的四季", "广告")))
        category.screen().click("宋词里的四季")
        val video = shadowOf(category).nextStartedActivity
        assertEquals(PidVideoActivity2::class.java.name, video.component!!.className)
        assertEquals("1002", video.getStringExtra("pid"))
        assertEquals("index", video.getStringExtra("viewStyle"))
    }

    @Test
    fun aLaterStartLeavesAnOpenCategoryScreenItsOwnTitleAndFile() {
        val main = launchMain()
        HomeCategoryActivity.start(main, "视频", "home_category.json")
        val first = shadowOf(main).nextStartedActivity
        HomeCategoryActivity.start(main, "音频", "audio_category.json")
        // This screen is built from the first intent after a second start, so values shared
        // between starts would show 音频 here.
        val category = Robolectric.buildActivity(HomeCategoryActivity::class.java, first).setup().get()
        assertEquals("视频", category.binding.titleBar.title)
        assertTrue(category.screen().texts().contains("唐诗名篇赏读"))
    }
}
