/*
 * Robolectric tests of the poem screens against the app's bundled poem data, so every expected
 * title, author and count depends on that data set. Screens are followed the way the system would
 * start them: a tap records an intent, and nextActivity() builds and sets up the activity it
 * names. The list screens load their rows asynchronously, so rows() polls with waitFor before
 * reading texts. The last test calls ShiCiViewModel directly and collects its callbacks into one
 * map until all seven have answered.
 */
package com.example.app

import android.view.View
import com.example.module.shige.data.dao.ShiCiViewModel
import com.example.module.shige.data.entity.ShiCiEntity
import com.example.module.shige.ui.ShiCiSelectedTagActivity
import com.example.module.shige.ui.ShiCiTagMoreActivity
import com.example.module.shige.ui.ShiCiXiangQingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShiCiTest {
    private fun rows(activity: ShiCiSelectedTagActivity): List<String> {
        // Rows arrive from background work, so the test waits until the RecyclerView has at least
        // one child.
        waitFor { activity.binding.rv.childCount > 0 }
        // The first and last on-screen texts are not poem rows. What remains alternates title and
        // author, one pair per poem.
        return activity.screen().texts().drop(1).dropLast(1)
    }

    @Test
    fun collectionButtonListsItsPoemsAndARowOpensTheDetail() {
        val main = launchMain()
        main.screen().click("唐诗")
        val list = nextActivity() as ShiCiSelectedTagActivity
        assertEquals("唐诗", list.binding.titleBar.title)
        // Three poems give six entries. For example, "静夜思" is followed by its author "李白".
        assertEquals(listOf("寒食", "韩翃", "静夜思", "李白", "枫桥夜泊", "张继"), rows(list))
        list.screen().click("静夜思")
        val detail = nextActivity() as ShiCiXiangQingActivity
        assertEquals("李白 - 唐代", detail.binding.tvZuoZe.text.toString())

        // The earlier main activity is still live. A poem title on it also opens the list screen,
        // here holding that one poem.
        main.screen().click("寒食")
        assertEquals(listOf("寒食", "韩翃"), rows(nextActivity() as ShiCiSelectedTagActivity))
    }

    @Test
    fun subTagListsThePoemsThatMentionIt() {
        val main = launchMain()
        main.screen().click("主题")
        // "主题" opens the tag screen with 10 sub-tags. "写景" below opens the same screen class with
        // 14.
        assertEquals(10, (nextActivity() as ShiCiTagMoreActivity).binding.rv.adapter!!.itemCount)
        main.screen().click("写景")
        val more = nextActivity() as ShiCiTagMoreActivity
        assertEquals("写景", more.binding.titleBar.title)
        assertEquals(14, more.binding.rv.adapter!!.itemCount)
        more.screen().click("春")
        val list = nextActivity() as ShiCiSelectedTagActivity
        assertEquals("春", list.binding.titleBar.title)
        // The list for "春" holds the two poems whose text mentions it.
        assertEquals(listOf("寒食", "韩翃", "泊船瓜洲", "王安石"), rows(list))
    }

    @Test
    fun detailStartsOnTheTextSwitchesTabsAndHidesAnEmptyOne() {
        // The last field is null, and the test expects the tvShangXi tab to be gone for it.
        val poem = ShiCiEntity(1, "蒹葭", "佚名", "先秦", "蒹葭苍苍，白露为霜。", "诗经", "蒹葭：芦苇。", "芦苇青苍苍。", null)
        ShiCiXiangQingActivity.start(launchMain(), poem)
        val detail = nextActivity() as ShiCiXiangQingActivity
        detail.binding.apply {
            // The detail screen opens with the text tab selected and tvDetail showing
            // poem.content.
            assertTrue(tvZhengWen.isSelected)
            assertEquals(poem.content, tvDetail.text.toString())
            assertEquals(View.GONE, tvShangXi.visibility)
            // Each tab click moves the selection and replaces tvDetail with that tab's field.
            detail.screen().click("注释")
            assertTrue(tvZuShi.isSelected)
            assertFalse(tvZhengWen.isSelected)
            assertEquals(poem.zhushi, tvDetail.text.toString())
            detail.screen().click("译文")
            assertEquals(poem.fanyi, tvDetail.text.toString())
        }
    }

    @Test
    fun viewModelQueries() {
        val model = ShiCiViewModel()
        val results = mutableMapOf<String, Any>()
        // Each query answers through a callback, possibly later and in any order, so results are
        // keyed by name.
        model.getCaoDaiData { results["dynasties"] = it }
        model.getZuoZheListData("宋代") { results["song"] = it }
        model.getZuoZheListData { results["authors"] = it }
        model.getZuoZheData("李白") { results["libai"] = it.map(ShiCiEntity::title) }
        model.getChaoDaiZuoZheData("先秦", "佚名") { results["xianqin"] = it.size }
        model.getGuShiCi { results["gushi"] = it.size }
        model.getRandomData { results["random"] = it }
        // All seven callbacks must have written their key before any assert runs.
        waitFor { results.size == 7 }
        assertEquals(listOf("先秦", "两汉", "唐代", "宋代"), results["dynasties"])
        // Compared as sets because the test does not rely on the order of the authors.
        assertEquals(setOf("苏轼", "李清照", "王安石"), (results["song"] as List<*>).toSet())
        assertEquals(10, (results["authors"] as List<*>).size)
        assertEquals(listOf("静夜思"), results["libai"])
        assertEquals(2, results["xianqin"])
        assertEquals(3, results["gushi"])
        // The random poem is checked only for its type, since its value changes from run to run.
        assertTrue(results["random"] is ShiCiEntity)
    }
}
