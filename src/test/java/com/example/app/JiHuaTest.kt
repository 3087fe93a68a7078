/*
 * Robolectric tests of the study plan screens. They cover adding, editing and deleting plans, the
 * calendar event written when permission is held, the date and time wheels, the daily check-in
 * streak, the month view and the learning timer. Helpers read the plan table through the DAO's
 * flow and the events through the calendar content resolver, so each test checks stored state as
 * well as the screen.
 */
package com.example.app

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.provider.CalendarContract
import android.text.format.DateUtils
import android.widget.EditText
import com.aigestudio.wheelpicker.WheelDayPicker
import com.aigestudio.wheelpicker.WheelMonthPicker
import com.aigestudio.wheelpicker.WheelPicker
import com.aigestudio.wheelpicker.WheelYearPicker
import com.allen.library.SuperTextView
import com.example.module.xuexijihua.model.entity.JiHuaEntity
import com.example.module.xuexijihua.model.vm.jihuaDaoFactory
import com.example.module.xuexijihua.ui.XueXiJiHuaLearningActivity
import com.example.module.xuexijihua.ui.XueXiJiHuaMore2Activity
import com.lansadex.lib_base.utils.DateTimeUtils
import com.lansadex.lib_base.utils.MMKVUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class JiHuaTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read once per test instance; today is its yyyy-MM-dd date, the form the dialog's date row
     * shows.
     */
    private val now = System.currentTimeMillis()
    private val today = DateTimeUtils.toDate(now)
    /**
     * Only the first test grants these, so only it expects a calendar event.
     */
    private val calendarPermissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

    @Before
    fun setUp() = registerCalendar()

    /**
     * The flow's first emission is the table as it stands.
     */
    private fun plans() = runBlocking { jihuaDaoFactory().getDataFlow().first() }

    /**
     * Returns the titles of every event row in cursor order; the sequence ends at the first null,
     * which comes once moveToNext returns false.
     */
    private fun events(): List<String> = app.contentResolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)!!
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow(CalendarContract.Events.TITLE)) else null }.toList() }

    /**
     * Inserts straight through the DAO at 08:00 local time. The pattern accepts unpadded parts, so
     * 2024-2-9 08:00 parses.
     */
    private fun plan(year: Int, month: Int, day: Int, text: String) = runBlocking {
        val date = DateTimeUtils.toTimestamp("$year-$month-$day 08:00", "yyyy-M-d HH:mm")
        jihuaDaoFactory().add(JiHuaEntity(null, date, year, month, day, text, 0, date, 1, null))
    }

    /** Fills the open plan dialog (today, 23:59) and presses its OK button. */
    private fun fillPlanDialog(activity: Activity, text: String, ok: String) {
        val screen = activity.screen()
        // The plan text is the last EditText on screen, and the date and time rows are the last
        // two SuperTextViews, in that order.
        screen.all().filterIsInstance<EditText>().last().setText(text)
        screen.all().filterIsInstance<SuperTextView>().takeLast(2).let { (date, time) ->
            date.setRightString(today)
            time.setRightString("23:59")
        }
        // The OK label differs: 添加计划 when adding and 更新计划 when editing.
        screen.click(ok)
    }

    private fun openStudyTab() = launchMain().also { it.screen().click("学习") }

    private fun longPressMenu(activity: Activity, row: String, choice: String) {
        var view = activity.screen().byText(row)
        // Climbs from the text to its first long-clickable ancestor; the cast fails if none is
        // found before the view root.
        while (!view.isLongClickable) view = view.parent as android.view.View
        view.performLongClick()
        idle()
        // The menu is shown as a dialog, so the choice is looked up in that dialog's window.
        ShadowDialog.getLatestDialog().window!!.decorView.click(choice)
    }

    @Test
    fun addedPlanIsListedWithItsCalendarEventAndEditingUpdatesThatEvent() {
        // With both permissions held, saving writes a calendar event and stores its id on the
        // plan.
        shadowOf(app).grantPermissions(*calendarPermissions)
        val main = openStudyTab()
        assertTrue(main.screen().texts().contains("暂无计划，点击添加吧"))
        main.screen().click("添加计划")
        fillPlanDialog(main, "读《离骚》", "添加计划")
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        waitFor { main.screen().texts().containsAll(listOf("读《离骚》", "23:59", "未开始")) }
        val eventId = plans().single().eventId!!
        assertEquals(listOf("读《离骚》"), events())

        // After the edit, the plan keeps its event id and the calendar still holds a single event,
        // now with the new title.
        longPressMenu(main, "读《离骚》", "编辑")
        fillPlanDialog(main, "背《离骚》", "更新计划")
        waitFor { main.screen().texts().contains("背《离骚》") }
        assertEquals(eventId, plans().single().eventId)
        assertEquals(listOf("背《离骚》"), events())
    }

    @Test
    fun deniedCalendarSavesWithoutEventAndEmptyTextIsRefused() {
        val main = openStudyTab()
        main.screen().click("添加计划")
        // Blank text is refused with a toast, and nothing is stored.
        fillPlanDialog(main, "", "添加计划")
        assertEquals("请输入计划内容", ShadowToast.getTextOfLatestToast())
        assertTrue(plans().isEmpty())

        fillPlanDialog(main, "练字", "添加计划")
        // Saving without the permissions requests them; answering with two denials still saves the
        // plan, but with no event id.
        val request = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        waitFor { main.screen().texts().contains("练字") }
        assertNull(plans().single().eventId)
        assertTrue(events().isEmpty())
    }

    @Test
    fun dateAndTimeWheelsFillThePlanDialog() {
        val main = openStudyTab()
        main.screen().click("添加计划")
        val (date, time) = main.screen().all().filterIsInstance<SuperTextView>().takeLast(2)
        date.performClick()
        idle()
        // The assertion below reads these indices as 2024, February and day 29. That day exists
        // because setYearAndMonth(2024, 2) sets a leap February.
        main.screen().all().filterIsInstance<WheelYearPicker>().last().value = 2024 - 1970
        main.screen().all().filterIsInstance<WheelMonthPicker>().last().value = 1
        main.screen().all().filterIsInstance<WheelDayPicker>().last().apply { setYearAndMonth(2024, 2) }.value = 28
        main.screen().click("确定")
        assertEquals("2024-02-29", date.rightString)
        time.performClick()
        idle()
        main.screen().all().filterIsInstance<WheelPicker>().takeLast(2).let { (hour, minute) -> hour.value = 9; minute.value = 5 }
        main.screen().click("确定")
        assertEquals("09:05", time.rightString)
        assertTrue(time.isShown)
    }

    @Test
    fun menuDeletesAndStartingAPlanOpensTheTimerThenMarksIt() {
        val c = Calendar.getInstance()
        plan(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), "读诗经")
        plan(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), "读楚辞")
        val main = openStudyTab()
        waitFor { main.screen().texts().containsAll(listOf("读诗经", "读楚辞")) }
        longPressMenu(main, "读楚辞", "删除")
        waitFor { !main.screen().texts().contains("读楚辞") }
        assertEquals(listOf("读诗经"), plans().map { it.text })

        // The first ivState belongs to the one plan left. Tapping it opens the timer screen while
        // the state is still 0, and later the state turns to 1 and shows as 已完成.
        main.screen().all().first { it.id == com.example.module.xuexijihua.R.id.ivState }.performClick()
        assertEquals(XueXiJiHuaLearningActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(0, plans().single().state)
        waitFor { plans().single().state == 1 }
        waitFor { main.screen().texts().contains("已完成") }
    }

    @Test
    fun checkInCountsOnceADayAndIsKept() {
        val main = openStudyTab()
        // Tapping 已打卡 again leaves the streak at one day, and a fresh MainActivity reads the same
        // stored state.
        main.screen().click("立即打卡")
        main.screen().click("已打卡")
        assertTrue(main.screen().texts().containsAll(listOf("已连续学习1天", "已打卡")))
        assertTrue(openStudyTab().screen().texts().containsAll(listOf("已连续学习1天", "已打卡")))
    }

    @Test
    fun streakIsKeptAfterYesterdaysCheckInAndResetAfterAMissedDay() {
        val midnight = DateTimeUtils.toTimestamp(today)
        // With 5 under lianXuDaKaTianShu and shangCiDaKa at yesterday's midnight, the tab shows a
        // 5-day streak with 立即打卡 still offered. With shangCiDaKa two days back, it shows 0, and a
        // check-in makes it 1.
        MMKVUtils.save("lianXuDaKaTianShu", 5)
        MMKVUtils.save("shangCiDaKa", midnight - DateUtils.DAY_IN_MILLIS)
        assertTrue(openStudyTab().screen().texts().containsAll(listOf("已连续学习5天", "立即打卡")))
        MMKVUtils.save("shangCiDaKa", midnight - 2 * DateUtils.DAY_IN_MILLIS)
        val main = openStudyTab()
        assertTrue(main.screen().texts().contains("已连续学习0天"))
        main.screen().click("立即打卡")
        assertTrue(main.screen().texts().contains("已连续学习1天"))
    }

    @Test
    fun monthViewGroupsItsOwnMonthByDayAndThePickerChangesMonth() {
        val year = DateTimeUtils.toYear(now)
        val month = DateTimeUtils.toMonth(now)
        // Three plans fall this month, on days 3, 5 and 3, and one falls in January of next year,
        // which this month's view must not list.
        plan(year, month, 3, "甲")
        plan(year, month, 5, "乙")
        plan(year, month, 3, "丙")
        plan(year + 1, 1, 9, "丁")
        openStudyTab().screen().click("更多计划")
        val more = nextActivity() as XueXiJiHuaMore2Activity
        val title = DateTimeUtils.toDateTime(now, "yyyy年MM月")
        waitFor { more.screen().texts().contains("甲") }
        // Expected order: the yyyy年MM月 title, then each day header in day order with that day's
        // plans in insertion order, so 甲 comes before 丙.
        assertEquals(listOf(title, "${year}年${month}月3日", "甲", "丙", "${year}年${month}月5日", "乙"),
            more.screen().texts().filter { it == title || it.endsWith("日") || it in "甲乙丙丁" })

        // The row menu's 编辑 and the + button open the plan dialog in its edit and add forms.
        longPressMenu(more, "乙", "编辑")
        assertTrue(more.screen().texts().contains("编辑计划"))
        more.screen().click("取消")
        more.screen().click("+")
        assertTrue(more.screen().texts().contains("添加计划"))
        more.screen().click("取消")

        // Tapping the title opens a year-month picker. Year index year + 1 - 1970 and month index
        // 0 select January of next year, whose view lists only 丁.
        more.screen().click(title)
        more.screen().all().filterIsInstance<WheelYearPicker>().last().value = year + 1 - 1970
        more.screen().all().filterIsInstance<WheelMonthPicker>().last().value = 0
        more.screen().click("确定")
        waitFor { more.screen().texts().contains("丁") }
        assertTrue(more.screen().texts().containsAll(listOf("${year + 1}年01月", "${year + 1}年1月9日")))
        assertFalse(more.screen().texts().contains("甲"))
    }

    @Test
    fun timerCountsShowsAPoemAndPauses() {
        val learning = Robolectric.buildActivity(XueXiJiHuaLearningActivity::class.java).setup().get()
        learning.screen().click("开始计时")
        // Starting shows a poem whose author line begins with ——, a body without 。, and a count of
        // people learning along.
        waitFor { learning.binding.tvZuoZhe.text.startsWith("——") }
        learning.binding.apply {
            assertEquals("暂停计时", tvPause.text.toString())
            assertTrue(tvShi.text.isNotEmpty() && !tvShi.text.contains("。"))
            assertTrue(tvCount.text.matches(Regex("当前有\\d+人与你一起学习")))
            // The clock reaches 00:00:01 after one second of counting; pausing then clears the
            // count and restores the start label.
            waitFor { tvTime.text.toString() == "00:00:01" }
            learning.screen().click("暂停计时")
            assertEquals("", tvCount.text.toString())
            assertEquals("开始计时", tvPause.text.toString())
        }
        learning.screen().click("结束")
        assertTrue(learning.isFinishing)
    }
}
