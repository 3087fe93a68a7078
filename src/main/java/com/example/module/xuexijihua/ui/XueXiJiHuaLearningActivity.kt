/*
 * Runs a study timer screen. Tapping tvPause toggles a one-second TimerTask that steps passTime on
 * the main thread and shows it. Every 30 seconds the task asks the view model for a random poem
 * and shows it with a random companion count. Pausing cancels only the task and keeps passTime, so
 * the next start resumes from there.
 */
package com.example.module.xuexijihua.ui

import androidx.lifecycle.lifecycleScope
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.utils.DateTimeUtils
import com.example.module.shige.data.dao.ShiCiViewModel
import com.example.module.xuexijihua.databinding.ActivityXueXiJiHuaLearningBinding
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class XueXiJiHuaLearningActivity :
    BaseActivity<ShiCiViewModel, ActivityXueXiJiHuaLearningBinding>(
        ActivityXueXiJiHuaLearningBinding::inflate,
        ShiCiViewModel::class.java
    ) {
    /**
     * One Timer serves every start; onDestroy cancels it.
     */
    private val timer = Timer()
    private var task: TimerTask? = null
    var passTime: Long = 0L
    private var isPlaying = false

    override fun initView() {
        binding.tvPause.text = "开始计时"


        binding.tvPause.setOnClickListener {
            isPlaying = !isPlaying
            if (isPlaying) {
                // 开启计时器
                timerStart()
            } else {
                // 暂停
                timerPause()
            }
        }

        binding.tvEnd.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timerDestroy()
    }

    /**
     * 开启计时：
     * 1. 从 0 开启
     * 2. 暂停后，继续计时
     */
    private fun timerStart() {
        binding.tvPause.text = "暂停计时"
        // The first tick runs at once and increments, so this decrement makes it redisplay the
        // current value: from 0 it goes -1 then 0, which also loads a poem at once.
        passTime--
        task = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's thread, so view updates are posted to the main
                // thread.
                lifecycleScope.launch(Dispatchers.Main) {
                    passTime++
                    binding.tvTime.text = DateTimeUtils.secondsToTime(passTime)

                    if (passTime % 30 == 0L) {
                        // 每30秒更新诗词
                        model.getRandomData {
                            // Keeps only the text before the first "。".
                            binding.tvShi.text = it.content.split("。", limit = 2).firstOrNull() ?: ""
                            binding.tvZuoZhe.text = "——" + it.author

                            binding.tvCount.text = "当前有${(1000..2000).random()}人与你一起学习"
                        }
                    }
                }
            }
        }
        // 该任务立即开始执行,然后每隔1s执行一次，一直循环执行
        timer.schedule(task, 0, 1000)
    }

    /**
     * 暂停计时
     */
    private fun timerPause() {
        binding.tvCount.text = ""
        binding.tvPause.text = "开始计时"
        task?.cancel()
    }

    /**
     * 计时销毁
     */
    private fun timerDestroy() {
        task?.cancel()
        timer.cancel()
    }
}
