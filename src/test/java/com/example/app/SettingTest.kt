/*
 * Robolectric tests of the settings page, reached from the main screen by tapping "设置". Each test
 * first writes a 2048-byte file into the app's cache directory, then launches MainActivity and
 * opens the page, so the cache row has a known size to check. The rows are read as SuperTextView
 * left and right strings. Dialogs are driven through the text-based click helpers, and results are
 * checked on screen, in WaitDialog, in MMKV, in the latest toast and in the last intent the app
 * started.
 */
package com.example.app

import android.content.Intent
import android.text.format.Formatter
import com.allen.library.SuperTextView
import com.kongzue.dialogx.dialogs.WaitDialog
import com.lansadex.lib_base.utils.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun openSettings(): MainActivity {
        // The file is written before launching, so the cache row's right text can be compared with
        // Formatter.formatFileSize(app, 2048).
        File(app.cacheDir, "poem.tmp").writeBytes(ByteArray(2048))
        return launchMain().also { it.screen().click("设置") }
    }

    @Test
    fun rowsShowLabelsAndTheCacheSize() {
        val rows = openSettings().screen().all().filterIsInstance<SuperTextView>()
        // The order is fixed here because rows[2] is taken as the cache row below; reordering the
        // page breaks both asserts.
        assertEquals(listOf("隐私政策", "意见反馈", "清理缓存", "关于我们", "个性化广告管理"), rows.map { it.leftString })
        assertEquals(Formatter.formatFileSize(app, 2048), rows[2].rightString)
    }

    @Test
    fun cacheSizeShowsWhenTheSettingsPageComesBackAfterRecreation() {
        File(app.cacheDir, "poem.tmp").writeBytes(ByteArray(2048))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().screen().click("设置")
        // recreate() destroys and rebuilds the activity as a configuration change would, and
        // idle() runs posted work first. The size must still show on the settings page after that.
        val main = controller.recreate().get().also { idle() }
        val row = main.screen().all().filterIsInstance<SuperTextView>()[2]
        assertEquals(Formatter.formatFileSize(app, 2048), row.rightString)
    }

    @Test
    fun clearingTheCacheEmptiesItBehindAWaitDialog() {
        val main = openSettings()
        main.screen().click("清理缓存")
        assertTrue(main.screen().texts().contains("您确定要清除缓存吗?"))
        main.screen().byText("确定").performClick()
        // Right after confirming, the wait dialog is up and the cache is already empty. Only
        // advancing the clock by 1000 ms removes the "清理中!" message.
        assertTrue(WaitDialog.getInstance().isShow)
        assertEquals("清理中!", WaitDialog.getMessage())
        assertEquals(0, app.cacheDir.listFiles()!!.size)
        idle(1000)
        assertFalse(main.screen().texts().contains("清理中!"))
    }

    @Test
    fun otherRowsOpenTheirDialogs() {
        val main = openSettings()
        main.screen().click("隐私政策")
        // The expected dialog text comes from the setting module's string resource, not from a
        // literal.
        assertTrue(main.screen().texts().contains(app.getString(com.example.module.setting2.R.string.privacy_policy)))
        main.screen().click("确定")

        main.screen().click("关于我们")
        assertTrue(main.screen().texts().contains("诗词学习\n版本 1.0"))
        main.screen().click("确定")

        main.screen().click("个性化广告管理")
        main.screen().click("开启")
        // "开启" stores true under "personalizedAd", the same key the ad placeholder reads to choose
        // its label.
        assertTrue(MMKVUtils.get("personalizedAd", false))

        main.screen().click("意见反馈")
        main.screen().click("发送")
        // Sending with an empty field is refused with a toast, and the dialog stays open, as the
        // next assert checks.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertTrue(main.screen().texts().contains("发送"))
        // The last EditText in the depth-first view list is taken to be the feedback dialog's
        // field.
        main.screen().all().filterIsInstance<android.widget.EditText>().last().setText("多收些宋词")
        main.screen().click("发送")
        // nextStartedActivity gives the intent the app handed to startActivity. The test checks
        // its action, its mailto data and that the typed text went into EXTRA_TEXT.
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@example.com", mail.dataString)
        assertEquals("多收些宋词", mail.getStringExtra(Intent.EXTRA_TEXT))
    }
}
