/*
 * Turns a tap on a settings row into the action for its SettingItemType. The privacy policy and
 * about rows show text dialogs. Feedback goes through an input dialog to a mail app, and the ad
 * row is a two-button dialog that stores the choice. The cache row is handed to the fragment. The
 * row's SettingData2 gives the dialog titles, and the fragment gives the context, which is read on
 * each tap.
 */
package com.example.module.setting2.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.example.module.setting2.R
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.lansadex.lib_base.utils.MMKVUtils

/** What a tap on a settings row does. */
class SettingItemClickListener(private val data: SettingData2, private val fragment: SettingFragment2) : View.OnClickListener {
    override fun onClick(v: View) {
        // This is resolved on every tap, so requireContext throws if the fragment is no longer
        // attached.
        val context = fragment.requireContext()
        when (data.type) {
            SettingItemType.YinSiZhengCe ->
                MessageDialog.show(data.leftString, context.getString(R.string.privacy_policy), "确定")
            SettingItemType.GuanYuWoMen -> {
                val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                MessageDialog.show(data.leftString, "${context.applicationInfo.loadLabel(context.packageManager)}\n版本 $version", "确定")
            }
            SettingItemType.YiJianFankui ->
                InputDialog.show(data.leftString, "请写下您的意见或建议", "发送", "取消")
                    .setOkButtonClickListener { _, _, text ->
                        if (text.isNullOrBlank()) {
                            Toast.makeText(context, "请输入反馈内容", Toast.LENGTH_SHORT).show()
                            // Returning true keeps the input dialog open so the blank text can be
                            // corrected; DialogX closes it only when the listener returns false.
                            return@setOkButtonClickListener true
                        }
                        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)))
                            .putExtra(Intent.EXTRA_SUBJECT, data.leftString)
                            .putExtra(Intent.EXTRA_TEXT, text)
                        // startActivity throws when no app handles the mailto address, and that
                        // failure becomes a toast instead of a crash.
                        runCatching { context.startActivity(mail) }
                            .onFailure { Toast.makeText(context, "没有可用的邮件应用", Toast.LENGTH_SHORT).show() }
                        // False lets the dialog close, whether or not a mail app opened.
                        false
                    }
            SettingItemType.GuangGao ->
                MessageDialog.show(data.leftString, "是否展示个性化广告？", "开启", "关闭")
                    .setOkButtonClickListener { _, _ -> MMKVUtils.save(AD_KEY, true); false }
                    .setCancelButtonClickListener { _, _ -> MMKVUtils.save(AD_KEY, false); false }
            SettingItemType.QingLiHuanCun -> fragment.clear()
        }
    }

    companion object {
        /** Read by the ad service. */
        const val AD_KEY = "personalizedAd"
    }
}
