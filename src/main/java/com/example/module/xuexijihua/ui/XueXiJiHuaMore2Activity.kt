/*
 * Shows one month of learning-plan entries grouped into day sections, and lets the user add, edit,
 * complete or delete them. updateDate stores the chosen year and month, relabels the header and
 * asks the view model for that month's groups, which replace the outer adapter's data. Each
 * section builds its own inner row adapter. The add button and a row's edit menu both open
 * showEditPicker, which hides itself while showDatePicker or showTimePicker is open and reappears
 * when the picker's callback returns a string. On confirm it asks for calendar permissions, and
 * either outcome ends in save, which adds or updates the entry through the model.
 */
package com.example.module.xuexijihua.ui

import android.graphics.Color
import android.provider.CalendarContract
import android.view.View
import androidx.core.graphics.toColorInt
import androidx.lifecycle.lifecycleScope
import com.allen.library.SuperTextView
import com.lansadex.lib_base.adapter.AdapterUtils
import com.lansadex.lib_base.adapter.binding.BindingRvAdapter
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.recycler.goActivity
import com.lansadex.lib_base.utils.CalendarUtils
import com.lansadex.lib_base.utils.DateTimeUtils
import com.lansadex.lib_dialog.dialog.DialogBuilder
import com.lansadex.lib_dialog.dialog.builder.menu.MenuItem
import com.lansadex.lib_dialog.dialog.listener.DialogMenuSelectedListener
import com.lansadex.lib_dialog.dialog.style.DialogTextStyle
import com.lansadex.lib_permission.PermissionBuilder
import com.example.module.xuexijihua.R
import com.example.module.xuexijihua.databinding.ActivityXueXiJiHuaMore2Binding
import com.example.module.xuexijihua.databinding.DialogTianJiaJiHuaDatePicker2Binding
import com.example.module.xuexijihua.databinding.DialogTianJiaJiHuaDatePicker3Binding
import com.example.module.xuexijihua.databinding.DialogTianJiaJiHuaInfoBinding
import com.example.module.xuexijihua.databinding.DialogTianJiaJiHuaTimePicker2Binding
import com.example.module.xuexijihua.databinding.ItemHomeXueXiJiHuaRow2Binding
import com.example.module.xuexijihua.databinding.ItemHomeXueXiJiHuaSection2Binding
import com.example.module.xuexijihua.model.entity.JiHuaEntity
import com.example.module.xuexijihua.model.entity.JiHuaGroupEntity
import com.example.module.xuexijihua.model.vm.JiHuaViewModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The screen's state is the chosen year and month plus the section adapter; reads and writes of
 * entries all go through the view model exposed as model.
 */
class XueXiJiHuaMore2Activity : BaseActivity<JiHuaViewModel, ActivityXueXiJiHuaMore2Binding>(
    ActivityXueXiJiHuaMore2Binding::inflate, JiHuaViewModel::class.java
) {

    /**
     * Both fields start at 0 and are first set by the updateDate call in initView, before any
     * click can read them.
     */
    private var selectedYear = 0
    /**
     * Used as-is as the M in the "yyyy-M" string given to the year-month picker, and lowered by
     * one for the data query.
     */
    private var selectedMonth = 0

    /**
     * initAdapter must run before updateDate, because the data callback in updateDate writes to
     * the lateinit sectionAdapter.
     */
    override fun initView() {
        initAdapter()
        updateDate(System.currentTimeMillis())
        binding.ivTianJia.setOnClickListener {
            showEditPicker(null)
        }
        binding.tvChangeDate.setOnClickListener {
            // The current selection seeds the picker, and the returned string is parsed with the
            // same "yyyy-M" pattern into a timestamp that reloads the list.
            showYearMonthPicker("yyyy-M", "$selectedYear-$selectedMonth") {
                updateDate(DateTimeUtils.toTimestamp(it, "yyyy-M"))
            }
        }
    }


    /**
     * Each call issues a fresh getDataFlow request, and its callback replaces the whole section
     * list rather than merging into it.
     */
    fun updateDate(date: Long) {
        selectedYear = DateTimeUtils.toYear(date)
        selectedMonth = DateTimeUtils.toMonth(date)
        binding.tvChangeDate.text = DateTimeUtils.toDateTime(date, "yyyy年MM月")
        // The query takes a zero-based month.
        model.getDataFlow(selectedYear, selectedMonth - 1) { list ->
            sectionAdapter.setNewData(list)
        }
    }

    /**
     * The ad is reloaded on every resume, including a return from XueXiJiHuaLearningActivity.
     */
    override fun onResume() {
        super.onResume()
        //加载信息流广告
        loadInformationFlowAd(this, binding.adFlow)
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁信息流广告
        destroyInformationFlowAd(this)
    }

    /**
     * Holds one item per JiHuaGroupEntity, and each item is a day section with its own list of
     * entries.
     */
    private lateinit var sectionAdapter: BindingRvAdapter<JiHuaGroupEntity, ItemHomeXueXiJiHuaSection2Binding>

    private fun initAdapter() {
        // The section title is built from the group's year, month and day fields, and a new inner
        // adapter is created each time a section is bound.
        sectionAdapter = AdapterUtils.createBindingAdapter<JiHuaGroupEntity, ItemHomeXueXiJiHuaSection2Binding> { holder, item ->
            holder.binding.tvTitle.text = "${item.year}年${item.month}月${item.day}日"
            val rowAdapter = AdapterUtils.createBindingAdapter<JiHuaEntity, ItemHomeXueXiJiHuaRow2Binding> { rowHolder, rowItem ->
                rowHolder.binding.tvTitle.text = rowItem.text
                rowHolder.binding.tvTime.text = DateTimeUtils.toDateTime(rowItem.date, "HH:mm")
                // Only state 0 counts as not started; any other value shows the done text and the
                // selected icon.
                if (rowItem.state == 0) {
                    rowHolder.binding.tvState.text = "未开始"
                    rowHolder.binding.ivState.isSelected = false
                } else {
                    rowHolder.binding.tvState.text = "已完成"
                    rowHolder.binding.ivState.isSelected = true
                }
                // Only an unselected icon reacts. It opens XueXiJiHuaLearningActivity, then on the
                // IO dispatcher waits 3000 ms before setting state 1 and saving through
                // model.update.
                rowHolder.binding.ivState.setOnClickListener {
                    if (!it.isSelected) {
                        goActivity(XueXiJiHuaLearningActivity::class.java)
                        lifecycleScope.launch(Dispatchers.IO) {
                            Thread.sleep(3000)
                            rowItem.state = 1
                            model.update(rowItem)
                        }
                    }
                }
                // The long press is consumed, because the chain ends in let { true }.
                rowHolder.itemView.setOnLongClickListener {
                    // The three labels are split on spaces, and onSelected compares against the
                    // same literals, so renaming a label means changing both places.
                    val labels: List<String> = "编辑 删除 取消".split(" ")
                    val items: MutableList<MenuItem> = ArrayList()
                    for (label in labels) {
                        items.add(
                            MenuItem(
                                textStyle = DialogTextStyle.menuTextStyle.copy(
                                    text = label
                                )
                            )
                        )
                    }
                    DialogBuilder(this@XueXiJiHuaMore2Activity).createMenuDialogBuilder()
                        .setTitleText("请选择")
                        .setTitleIsBold(false)
                        .setTitleTextSize(14f)
                        .setTitleTextColor(Color.argb(127, 39, 39, 39))
                        .setItems(items)
                        .setItemSelectedListener(
                            object : DialogMenuSelectedListener {
                                // Only the 编辑 and 删除 labels act; choosing 取消 does nothing beyond
                                // closing the menu.
                                override fun onSelected(menuItem: MenuItem) {
                                    val text = menuItem.textStyle.text
                                    if (text == "编辑") {
                                        showEditPicker(rowItem)
                                    } else if (text == "删除") {
                                        // Deletion goes straight to the model with no second
                                        // confirmation.
                                        model.delete(rowItem)
                                    }
                                }
                            }
                        )
                        .show(supportFragmentManager)
                        .let { true }
                }
            }
            // The inner adapter is attached before its data is set; each section shows exactly the
            // entries in item.list.
            holder.binding.rv.adapter = rowAdapter
            rowAdapter.setNewData(item.list)
        }
        binding.rv.adapter = sectionAdapter
        // The empty layout takes the list's place whenever the month's group list has no items.
        sectionAdapter.setEmptyView(R.layout.item_home_xue_xi_ji_hua_empty2)
    }

    /**
     * A null entity means a new plan. Otherwise the dialog is prefilled from the entity, and its
     * title and button switch to the edit wording.
     */
    fun showEditPicker(entity: JiHuaEntity?) {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_tian_jia_ji_hua_info) {
            override fun onBind(
                dialog: CustomDialog,
                v: View
            ) {
                val binding = DialogTianJiaJiHuaInfoBinding.bind(v)

                if (entity == null) {
                    // A new plan defaults to the current time plus 600000 ms, which is 10 minutes,
                    // split into a date string and a time string.
                    val time = System.currentTimeMillis() + 600000
                    val dateString = DateTimeUtils.toDateTime(time, "yyyy-MM-dd")
                    val timeString = DateTimeUtils.toDateTime(time, "HH:mm")
                    binding.tvDate.setRightString(dateString)
                    binding.tvTime.setRightString(timeString)
                } else {
                    binding.tvTitle.text = "编辑计划"
                    binding.tvOk.text = "更新计划"
                    val dateString = DateTimeUtils.toDateTime(entity.date, "yyyy-MM-dd")
                    val timeString = DateTimeUtils.toDateTime(entity.date, "HH:mm")
                    binding.tvDate.setRightString(dateString)
                    binding.tvTime.setRightString(timeString)
                    binding.etv.setText(entity.text)
                }

                // The dialog is only hidden, not dismissed, while the date picker is open. The
                // picker calls back on both OK and cancel, so the dialog always reappears, with
                // either the new string or the old one.
                binding.tvDate.setOnClickListener {
                    it as SuperTextView
                    dialog.hideWithExitAnim()
                    showDatePicker("yyyy-MM-dd", it.rightString) { str ->
                        it.setRightString(str)
                        dialog.show()
                    }
                }

                // Same hide-and-reshow pattern as the date row; the time picker also calls back on
                // cancel with the original string.
                binding.tvTime.setOnClickListener {
                    it as SuperTextView
                    dialog.hideWithExitAnim()
                    showTimePicker("HH:mm", it.rightString) { str ->
                        it.setRightString(str)
                        dialog.show()
                    }
                }

                binding.tvCancel.setOnClickListener {
                    dialog.dismiss()
                }

                // 确认按钮
                binding.tvOk.setOnClickListener {
                    // Only an empty string is rejected, and the dialog then stays open so the user
                    // can type.
                    val text = binding.etv.text.toString()
                    if (text.isEmpty()) {
                        showToast("请输入计划内容")
                    } else {
                        dialog.dismiss()
                        val dateString = binding.tvDate.rightString
                        val timeString = binding.tvTime.rightString
                        // The two row strings are joined in the "yyyy-MM-dd HH:mm" pattern into
                        // one timestamp. Year, month and day are then derived from it for the
                        // entity's own columns.
                        val timestamp = DateTimeUtils.toTimestamp("$dateString $timeString", "yyyy-MM-dd HH:mm")
                        val year = DateTimeUtils.toYear(timestamp)
                        val month = DateTimeUtils.toMonth(timestamp)
                        val day = DateTimeUtils.toDay(timestamp)
                        //获取日历权限
                        PermissionBuilder(
                            listOf(
                                android.Manifest.permission.READ_CALENDAR,
                                android.Manifest.permission.WRITE_CALENDAR,
                            )
                        )
                            .isNeverAsk(false)
                            .onDenied {
                                //用户拒绝授权
                                save(entity, timestamp, year, month, day, text, null)
                            }
                            .onGranted {
                                //用户允许授权
                                val eventId = CalendarUtils.addEventToCalendar(
                                    this@XueXiJiHuaMore2Activity,
                                    text, "",
                                    timestamp, timestamp, 0, CalendarContract.Reminders.METHOD_ALARM, entity?.eventId
                                )
                                // Only the granted path writes a calendar event. Start and end are
                                // both the plan timestamp, and the existing eventId of an edited
                                // entity is passed in. The returned id is stored through save.
                                save(entity, timestamp, year, month, day, text, eventId)
                            }
                            .build(this@XueXiJiHuaMore2Activity)
                    }
                }
            }
        })
            .setMaskColor("#77000000".toColorInt())
            .setCancelable(false)
            .setAlign(CustomDialog.ALIGN.CENTER)
    }

    /**
     * New entries are built with state 0, which the row binding shows as not started. The same
     * timestamp is passed in two argument positions.
     */
    fun save(
        entity: JiHuaEntity?, timestamp: Long,
        year: Int, month: Int, day: Int,
        text: String, eventId: Long?) {
        if (entity == null) {
            model.add(
                JiHuaEntity(null, timestamp, year, month, day, text, 0, timestamp, 1, eventId)
            )
        } else {
            entity.date = timestamp
            entity.year = year
            entity.month = month
            entity.day = day
            entity.text = text
            // Editing always resets state to 0, so an edited plan that was done shows as not
            // started again.
            entity.state = 0
            // A null eventId, as from the denied path, keeps the id already on the entity instead
            // of clearing it.
            entity.eventId = eventId ?: entity.eventId
            model.update(entity)
        }
        // The toast is shown right after the add or update call is issued, in both branches.
        showToast("保存成功")
    }

    /**
     * The date string must match format, since parse has no catch around it; the ?: 0L only covers
     * a null result.
     */
    fun showDatePicker(format: String, date: String, callBack: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        // 设置日历到指定时间
        calendar.timeInMillis = sdf.parse(date)?.time ?: 0L
        // 获取年、月、日
        val year = calendar.get(Calendar.YEAR) // 年
        val month = calendar.get(Calendar.MONTH) + 1 // 月（注意：Calendar.MONTH 是从 0 开始的，需要加 1）
        val day = calendar.get(Calendar.DAY_OF_MONTH) // 日

        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_tian_jia_ji_hua_date_picker2) {
            override fun onBind(
                dialog: CustomDialog,
                v: View
            ) {
                val binding = DialogTianJiaJiHuaDatePicker2Binding.bind(v)
                // 定制年数据 (从1970年开始，到选中年份往后1000年)
                binding.wheelYear.setYearFrame(1970, year+1000)

                val startIndex = 1970 // 起始年份

                // 设置默认选中项
                binding.wheelYear.setSelectedItemPosition(year-startIndex, false)
                binding.wheelMonth.setSelectedMonth(month)
                binding.wheelDay.setYearAndMonth(year, month)
                binding.wheelDay.setSelectedDay(day)

                // Year and month changes are passed on to the day wheel, so it stays on the same
                // year and month as the other two wheels.
                binding.wheelYear.setOnItemSelectedListener { wheelPicker, data, i ->
                    binding.wheelDay.setYear(data as Int)
                }

                binding.wheelMonth.setOnItemSelectedListener { wheelPicker, data, i ->
                    binding.wheelDay.setMonth(data as Int)
                }

                // 取消按钮
                binding.tvCancel.setOnClickListener {
                    callBack(date)
                    dialog.dismiss()
                }

                binding.tvOk.setOnClickListener {
                    // The wheel values are joined without zero padding and parsed with "yyyy-M-d",
                    // then reformatted with the caller's pattern, so the result has the same shape
                    // as the input. For example, month 3 and day 7 come back as "03" and "07"
                    // under "yyyy-MM-dd".
                    val parser = SimpleDateFormat("yyyy-M-d", Locale.getDefault())
                    val dateTimeMillis = parser.parse("${binding.wheelYear.currentYear}-${binding.wheelMonth.currentMonth}-${binding.wheelDay.currentDay}")?.time ?: 0L
                    val result = sdf.format(Date(dateTimeMillis))
                    callBack(result)
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor("#77000000".toColorInt())
            .setCancelable(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setEnableImmersiveMode(false)
    }

    /**
     * Works like showDatePicker but with only year and month wheels, and is used only by the
     * header's "yyyy-M" month switch.
     */
    private fun showYearMonthPicker(format: String, date: String, callBack: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        // 设置日历到指定时间
        calendar.timeInMillis = sdf.parse(date)?.time ?: 0L
        // 获取年、月
        val year = calendar.get(Calendar.YEAR) // 年
        val month = calendar.get(Calendar.MONTH) + 1 // 月（注意：Calendar.MONTH 是从 0 开始的，需要加 1）

        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_tian_jia_ji_hua_date_picker3) {
            override fun onBind(
                dialog: CustomDialog,
                v: View
            ) {
                val binding = DialogTianJiaJiHuaDatePicker3Binding.bind(v)
                // 定制年数据 (从1970年开始，到选中年份往后1000年)
                binding.wheelYear.setYearFrame(1970, year+1000)

                val startIndex = 1970 // 起始年份

                // 设置默认选中项
                binding.wheelYear.setSelectedItemPosition(year-startIndex, false)
                binding.wheelMonth.setSelectedMonth(month)

                // 取消按钮
                binding.tvCancel.setOnClickListener {
                    callBack(date)
                    dialog.dismiss()
                }

                binding.tvOk.setOnClickListener {
                    // The wheels are parsed as "yyyy-M", and the result is reformatted with the
                    // caller's pattern before the callback.
                    val parser = SimpleDateFormat("yyyy-M", Locale.getDefault())
                    val dateTimeMillis = parser.parse("${binding.wheelYear.currentYear}-${binding.wheelMonth.currentMonth}")?.time ?: 0L
                    val result = sdf.format(Date(dateTimeMillis))
                    callBack(result)
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor("#77000000".toColorInt())
            .setCancelable(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setEnableImmersiveMode(false)
    }

    /**
     * Only hour and minute are read from the parsed string; the date part of the result is never
     * used by callers.
     */
    fun showTimePicker(format: String, date: String, callBack: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        // 设置日历到指定时间
        calendar.timeInMillis = sdf.parse(date)?.time ?: 0L
        // 获取时、分
        val hour = calendar.get(Calendar.HOUR_OF_DAY) // 时
        val minute = calendar.get(Calendar.MINUTE) // 分

        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_tian_jia_ji_hua_time_picker2) {
            override fun onBind(
                dialog: CustomDialog,
                v: View
            ) {
                val binding = DialogTianJiaJiHuaTimePicker2Binding.bind(v)
                // Wheel items are zero-padded numbers with a 时 or 分 suffix, so the default values
                // below must be formatted exactly the same way to match an item.
                binding.wheelHour.data = (0..23).map { String.format(Locale.getDefault(), "%02d时", it) }
                binding.wheelMinute.data = (0..59).map { String.format(Locale.getDefault(), "%02d分", it) }
                binding.wheelHour.setDefaultValue(String.format(Locale.getDefault(), "%02d时", hour))
                binding.wheelMinute.setDefaultValue(String.format(Locale.getDefault(), "%02d分", minute))
                // 取消按钮
                binding.tvCancel.setOnClickListener {
                    dialog.dismiss()
                    callBack(date)
                }

                binding.tvOk.setOnClickListener {
                    // The suffixes are stripped to recover plain integers from the selected items.
                    val hour = (binding.wheelHour.currentItem as String).removeSuffix("时").toInt()
                    val minute = (binding.wheelMinute.currentItem as String).removeSuffix("分").toInt()
                    // 设置时分
                    val parser = SimpleDateFormat("H:m", Locale.getDefault())
                    val dateTimeMillis = parser.parse("$hour:$minute")?.time ?: 0L

                    // Unlike the date pickers, this one dismisses before invoking the callback,
                    // both here and on cancel.
                    dialog.dismiss()
                    val result = sdf.format(Date(dateTimeMillis))
                    callBack(result)
                }
            }
        })
            .setMaskColor("#77000000".toColorInt())
            .setCancelable(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setEnableImmersiveMode(false)
    }

}
