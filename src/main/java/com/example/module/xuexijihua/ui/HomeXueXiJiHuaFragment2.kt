/*
 * Shows today's study plans and a daily check-in streak, and lets the user add, edit, complete or
 * delete plans through a chain of dialogs. The streak count and last check-in day are read from
 * MMKV once, when the fragment is created, and saved back on every change. Plans come from
 * JiHuaViewModel's today flow, and writes go through its add, update and delete. The edit dialog
 * hides itself while the date or time picker is open, and shows itself again from the picker's
 * callback. On confirm it asks for calendar permission, may add a calendar event, then calls save.
 */
package com.example.module.xuexijihua.ui

import android.Manifest
import android.graphics.Color
import android.provider.CalendarContract
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.allen.library.SuperTextView
import com.lansadex.lib_base.adapter.binding.BaseBindingHolder
import com.lansadex.lib_base.adapter.binding.BindingRvAdapter
import com.lansadex.lib_base.app.BaseFragment
import com.lansadex.lib_base.recycler.goActivity
import com.lansadex.lib_base.utils.CalendarUtils
import com.lansadex.lib_base.utils.DateTimeUtils
import com.lansadex.lib_base.utils.MMKVUtils
import com.lansadex.lib_dialog.dialog.DialogBuilder
import com.lansadex.lib_dialog.dialog.builder.menu.MenuItem
import com.lansadex.lib_dialog.dialog.style.DialogTextStyle
import com.lansadex.lib_permission.PermissionBuilder
import com.example.module.xuexijihua.R
import com.example.module.xuexijihua.databinding.DialogTianJiaJiHuaDatePicker2Binding
import com.example.module.xuexijihua.databinding.DialogTianJiaJiHuaInfoBinding
import com.example.module.xuexijihua.databinding.DialogTianJiaJiHuaTimePicker2Binding
import com.example.module.xuexijihua.databinding.FragmentHomeXueXiJiHua2Binding
import com.example.module.xuexijihua.databinding.ItemHomeXueXiJiHua2Binding
import com.example.module.xuexijihua.model.entity.JiHuaEntity
import com.example.module.xuexijihua.model.vm.JiHuaViewModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeXueXiJiHuaFragment2 :
    BaseFragment<JiHuaViewModel, FragmentHomeXueXiJiHua2Binding>
    (FragmentHomeXueXiJiHua2Binding::inflate, JiHuaViewModel::class.java) {

    /**
     * Recomputed on every read by passing the current time through DateTimeUtils.toDate and then
     * toTimestamp. The check-in logic compares it for equality with shangCiDaKa and subtracts one
     * day from it, so it is used as the key for the current day.
     */
    private val today
        get() = DateTimeUtils.toTimestamp(DateTimeUtils.toDate(System.currentTimeMillis()))
    /**
     * Holds the copy read when the fragment is created. Every change is written back to MMKV under
     * the same key at once.
     */
    private var lianXuDaKaTianShu = MMKVUtils.get("lianXuDaKaTianShu", 0)            // 连续打卡天数
    /**
     * Holds the day key of the last check-in. It defaults to 0L when nothing has been saved, which
     * is lower than any real day key.
     */
    private var shangCiDaKa = MMKVUtils.get("shangCiDaKa", 0L)      // 持久化保存打卡日期

    override fun initView() {
        setTopView(binding.tvTitle)
        // 适配器
        initAdapter()
        // 添加计划
        binding.tvAdd.setOnClickListener { showEditPicker(null) }
        // 更多计划
        binding.tvXueXiJiHuaMore.setOnClickListener { goActivity(XueXiJiHuaMore2Activity::class.java) }

        // 打卡相关
        // 上次打卡日期等于今天说明今天已经打卡了
        if (shangCiDaKa == today) {
            // If the last check-in is today, the button starts selected. If it is yesterday,
            // neither branch runs, so the streak carries on until the user checks in today.
            binding.tvDaKa.isSelected = true
        } else if (shangCiDaKa < today - DateUtils.DAY_IN_MILLIS) {
            // 早于昨天说明昨天没有打卡，那就重新计算
            lianXuDaKaTianShu = 0
            // A gap of more than one day resets the streak. For example, a last check-in of today
            // minus two days is less than today minus one day, so the count drops to 0. A first
            // launch, where shangCiDaKa is 0, also lands here.
            MMKVUtils.save("lianXuDaKaTianShu", lianXuDaKaTianShu)
        }
        updateDaKa()
        // Only the first tap on a given day counts. Later taps fail the shangCiDaKa != today test
        // and do nothing.
        binding.lDaKa.setOnClickListener {
            if (shangCiDaKa != today) {
                // 连续打卡天数 +1
                lianXuDaKaTianShu++
                MMKVUtils.save("lianXuDaKaTianShu", lianXuDaKaTianShu)
                // 持久化保存本次打卡日期为 今天
                shangCiDaKa = today
                // The count and the day are saved separately. Both must be written before
                // updateDaKa, so the label and the persisted state agree.
                MMKVUtils.save("shangCiDaKa", shangCiDaKa)
                updateDaKa()
                showToast("成功打卡")
            }
        }
    }

    /**
     * Draws the button from the current fields, so it has to be called after any change to
     * lianXuDaKaTianShu or shangCiDaKa.
     */
    private fun updateDaKa() {
        binding.tvLianXu.text = "已连续学习${lianXuDaKaTianShu}天"
        binding.tvDaKa.isSelected = shangCiDaKa == today
        binding.tvDaKa.text =
            if (shangCiDaKa == today) "已打卡"
            else "立即打卡"
    }

    private fun initAdapter() {
        val adapter = object : BindingRvAdapter<JiHuaEntity, ItemHomeXueXiJiHua2Binding>() {
            // Rebinds every view and listener on each bind, so a recycled holder never keeps
            // handlers from an earlier item.
            override fun onBind(holder: BaseBindingHolder, item: JiHuaEntity) {
                val binding = holder.binding as ItemHomeXueXiJiHua2Binding
                binding.tvTitle.text = item.text
                binding.tvTime.text = DateTimeUtils.toDateTime(item.date, "HH:mm")
                // A state of 0 means not started; any other value is shown as completed.
                if (item.state == 0) {
                    binding.tvState.text = "未开始"
                    binding.ivState.isSelected = false
                } else {
                    binding.tvState.text = "已完成"
                    binding.ivState.isSelected = true
                }
                binding.ivState.setOnClickListener {
                    // A completed item's icon is selected, so tapping it again has no effect.
                    if (!it.isSelected) {
                        goActivity(XueXiJiHuaLearningActivity::class.java)
                        // Waits three seconds off the main thread after opening the learning
                        // screen, then marks the plan done. The change reaches the list only
                        // through model.update and the today flow.
                        lifecycleScope.launch(Dispatchers.IO) {
                            // 模拟延时一下，更新计划状态
                            Thread.sleep(3000)
                            item.state = 1
                            model.update(item)
                        }
                    }
                }
                // The menu's third option has no branch in the when below, so picking it just
                // closes the menu. Returning true consumes the long press.
                holder.itemView.setOnLongClickListener {
                    DialogBuilder(requireContext())
                        .createMenuDialogBuilder()
                        .setTitleText("请选择")
                        .setTitleIsBold(false)
                        .setTitleTextSize(14f)
                        .setTitleTextColor(Color.argb(127, 39, 39, 39))
                        .setItems(
                            listOf("编辑", "删除", "取消").map { s ->
                                MenuItem(
                                    textStyle = DialogTextStyle.menuTextStyle.copy(text = s)
                                )
                            }
                        )
                        .setItemSelectedListener { menuItem ->
                            when (menuItem.textStyle.text) {
                                "编辑" -> {
                                    // Opens the same dialog used for adding, filled in from this
                                    // item, so saving takes the update path in save.
                                    showEditPicker(item)
                                }

                                "删除" -> model.delete(item)
                            }
                        }.show(childFragmentManager)
                    true
                }
            }

            override fun getItemBinding(parent: ViewGroup): ItemHomeXueXiJiHua2Binding {
                return ItemHomeXueXiJiHua2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
        }
        binding.rv.adapter = adapter
        // The empty layout is shown whenever the data set from the today flow is empty.
        adapter.setEmptyView(R.layout.item_home_xue_xi_ji_hua_empty2)

        // Each new emission replaces the whole list rather than merging it.
        model.getTodayDataFlow {
            adapter.setNewData(it)
        }
    }

    /**
     * A null entity means add; a non-null entity means edit that plan in place.
     */
    fun showEditPicker(entity: JiHuaEntity?) {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_tian_jia_ji_hua_info) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val binding = DialogTianJiaJiHuaInfoBinding.bind(v)
                if (entity == null) {
                    // New plans default to ten minutes from now, so a user who picks at 09:55 sees
                    // 10:05. The date and time are split into two strings so each row can be
                    // edited on its own.
                    val millis = System.currentTimeMillis() + 10 * 60 * 1000
                    val date = DateTimeUtils.toDateTime(millis, "yyyy-MM-dd")
                    val time = DateTimeUtils.toDateTime(millis, "HH:mm")
                    binding.tvDate.rightString = date
                    binding.tvTime.rightString = time
                } else {
                    binding.tvTitle.text = "编辑计划"
                    binding.tvOk.text = "更新计划"
                    val date = DateTimeUtils.toDateTime(entity.date, "yyyy-MM-dd")
                    val time = DateTimeUtils.toDateTime(entity.date, "HH:mm")
                    binding.tvDate.rightString = date
                    binding.tvTime.rightString = time
                    binding.etv.setText(entity.text)
                }

                // The same dialog instance is hidden, not dismissed, so the text already typed
                // survives the trip through the picker. The callback writes the chosen value and
                // shows the dialog again.
                binding.tvDate.setOnClickListener {
                    dialog.hideWithExitAnim()
                    val tv = it as SuperTextView
                    val dateOld = tv.rightString
                    showDatePicker("yyyy-MM-dd", dateOld) { date ->
                        tv.rightString = date
                        dialog.show()
                    }
                }
                // Works the same way as the date row. The row's current text is passed in as the
                // picker's starting value.
                binding.tvTime.setOnClickListener {
                    dialog.hideWithExitAnim()
                    val tv = it as SuperTextView
                    val dateOld = tv.rightString
                    showTimePicker("HH:mm", dateOld) { date ->
                        tv.rightString = date
                        dialog.show()
                    }
                }
                binding.tvCancel.setOnClickListener { dialog.dismiss() }
                binding.tvOk.setOnClickListener {
                    val text = binding.etv.text.toString()
                    // An empty title keeps the dialog open and only shows a hint.
                    if (text.isEmpty()) {
                        showToast("请输入计划内容")
                    } else {
                        dialog.dismiss()
                        // The two row strings are joined and parsed back into one timestamp. The
                        // year, month and day fields stored on the entity are then taken from that
                        // timestamp.
                        val dateStr = "${binding.tvDate.rightString} ${binding.tvTime.rightString}"
                        val millis = DateTimeUtils.toTimestamp(dateStr, "yyyy-MM-dd HH:mm")
                        val year = DateTimeUtils.toYear(millis)
                        val month = DateTimeUtils.toMonth(millis)
                        val day = DateTimeUtils.toDay(millis)

                        // The plan is saved whichever way the permission request ends. Only the
                        // granted path can produce an event id.
                        PermissionBuilder(
                            listOf(
                                Manifest.permission.READ_CALENDAR,
                                Manifest.permission.WRITE_CALENDAR
                            )
                        ).isNeverAsk(false)
                            .onDenied {
                                // Without calendar permission the plan is saved with a null
                                // eventId. When editing, the entity keeps its stored eventId.
                                save(entity, millis, year, month, day, text, null)
                            }.onGranted {
                                // 签到日历插入，然后保存相关信息
                                val eventId = CalendarUtils.addEventToCalendar(
                                    requireContext(),
                                    text,
                                    "",
                                    millis,
                                    millis,
                                    0,
                                    CalendarContract.Reminders.METHOD_ALARM,
                                    entity?.eventId
                                )

                                // The calendar event uses the plan time as both its start and its
                                // end. When editing, the existing eventId is passed to
                                // addEventToCalendar along with the new text and time.
                                save(entity, millis, year, month, day, text, eventId)
                            }.build(requireContext())
                    }
                }
            }
        })
            .setMaskColor(Color.parseColor("#77000000"))
            .setCancelable(false)
            .setAlign(CustomDialog.ALIGN.CENTER)
    }

    /**
     * This is the single write path for the dialog. A null entity inserts a new row; otherwise the
     * given object is changed and updated.
     */
    fun save(
        entity: JiHuaEntity?,
        date: Long,
        year: Int,
        month: Int,
        day: Int,
        text: String,
        eventId: Long?,
    ) {
        // updateAt is set only when a plan is inserted. Editing leaves it unchanged, so an edited
        // plan keeps its place wherever updateAt is used for sorting.
        if (entity == null) {
            model.add(
                JiHuaEntity(
                    date = date,
                    year = year,
                    month = month,
                    day = day,
                    text = text,
                    state = 0,
                    updateAt = date, // 方便排序
                    eventId = eventId,
                )
            )
        } else {
            entity.date = date
            entity.year = year
            entity.month = month
            entity.day = day
            entity.text = text
            // Saving an edit always marks the plan as not started again, even if it was completed
            // before.
            entity.state = 0
            // A null eventId, from denied permission or from the calendar call, never clears an id
            // that is already stored.
            entity.eventId = eventId ?: entity.eventId
            model.update(entity)
        }
        showToast("保存成功")
    }

    /**
     * The picker is seeded by parsing date with format. If parsing fails, the wheels start at the
     * epoch. Cancel returns the original string, so the caller's dialog is still shown again.
     */
    fun showDatePicker(format: String, date: String, callBack: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        calendar.timeInMillis = sdf.parse(date)?.time ?: 0
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, while the wheels count from 1, so March comes back as 2
        // and is shown as 3.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        CustomDialog.show(object :
            OnBindView<CustomDialog>(R.layout.dialog_tian_jia_ji_hua_date_picker2) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val binding = DialogTianJiaJiHuaDatePicker2Binding.bind(v)
                // The year wheel runs from 1970 to 1000 years past the seed year. Its position is
                // the offset from 1970, so year 1970 sits at index 0.
                binding.wheelYear.setYearFrame(1970, year + 1000)
                binding.wheelYear.setSelectedItemPosition(year - 1970, false)
                binding.wheelMonth.setSelectedMonth(month)
                binding.wheelDay.setYearAndMonth(year, month)
                binding.wheelDay.setSelectedDay(day)
                // The day wheel is told about every year and month change, so it can adjust the
                // number of days it offers.
                binding.wheelYear.setOnItemSelectedListener { picker, item, position ->
                    binding.wheelDay.setYear(item as Int)
                }
                binding.wheelMonth.setOnItemSelectedListener { picker, item, position ->
                    binding.wheelDay.setMonth(item as Int)
                }
                binding.tvCancel.setOnClickListener {
                    callBack(date)
                    dialog.dismiss()
                }
                binding.tvOk.setOnClickListener {
                    // The wheel values are joined without padding and parsed with yyyy-M-d, then
                    // reformatted with the caller's pattern. Month 3 and day 5 are written as 3
                    // and 5, and yyyy-MM-dd turns them into 03 and 05.
                    val time = "${binding.wheelYear.currentYear}-${binding.wheelMonth.currentMonth}-${binding.wheelDay.currentDay}"
                    val dateTimeMillis =
                        SimpleDateFormat("yyyy-M-d", Locale.getDefault()).parse(time)?.time ?: 0
                    val result = sdf.format(Date(dateTimeMillis))
                    callBack.invoke(result)
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor(Color.parseColor("#77000000"))
            .setCancelable(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setEnableImmersiveMode(false)
    }

    /**
     * 时间选择器，自定义
     */
    fun showTimePicker(format: String, date: String, callBack: (String) -> Unit) {
        // Only the hour and minute of the parsed value are used. A string that cannot be parsed
        // falls back to the epoch.
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        calendar.timeInMillis = sdf.parse(date)?.time ?: 0
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        CustomDialog.show(object :
            OnBindView<CustomDialog>(R.layout.dialog_tian_jia_ji_hua_time_picker2) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val binding = DialogTianJiaJiHuaTimePicker2Binding.bind(v)
                // The labels carry the 时 and 分 suffixes, so the default values have to be built
                // with the same format or they will not match any item.
                binding.wheelHour.setData((0..23).map { String.format(Locale.getDefault(), "%02d时", it) })
                binding.wheelMinute.setData((0..59).map { String.format(Locale.getDefault(), "%02d分", it) })
                binding.wheelHour.setDefaultValue(String.format(Locale.getDefault(), "%02d时", hour))
                binding.wheelMinute.setDefaultValue(String.format(Locale.getDefault(), "%02d分", minute))
                binding.tvCancel.setOnClickListener {
                    dialog.dismiss()
                    callBack(date)
                }
                binding.tvOk.setOnClickListener {
                    // The suffixes are stripped and the numbers joined as H:m, for example 9:5.
                    // That text is parsed and reformatted with the caller's pattern, so HH:mm
                    // gives 09:05. The date part of the parsed value is never used.
                    val time = "${(binding.wheelHour.currentItem as String).removeSuffix("时").toInt()}" +
                            ":${(binding.wheelMinute.currentItem as String).removeSuffix("分").toInt()}"
                    val dateTimeMillis =
                        SimpleDateFormat("H:m", Locale.getDefault()).parse(time)?.time ?: 0
                    dialog.dismiss()
                    val result = sdf.format(Date(dateTimeMillis))
                    callBack.invoke(result)
                }
            }
        })
            .setMaskColor(Color.parseColor("#77000000"))
            .setCancelable(false)
            .setAlign(CustomDialog.ALIGN.BOTTOM)
            .setEnableImmersiveMode(false)
    }
}
