/*
 * Wraps a lazily created JiHuaDao so screens can write plan entries on the IO dispatcher and
 * observe them. Writes are fire-and-forget coroutines in viewModelScope. The month query collects
 * the DAO flow, folds rows into per-day groups and hands each result to a callback on the main
 * thread. Only one month observation runs at a time, tracked by the shared job field, while each
 * today observation starts a new, untracked coroutine.
 */
package com.example.module.xuexijihua.model.vm

import androidx.lifecycle.viewModelScope
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.utils.DateTimeUtils
import com.example.module.xuexijihua.model.entity.JiHuaEntity
import com.example.module.xuexijihua.model.entity.JiHuaGroupEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JiHuaViewModel : BaseViewModel() {

    private val dao: JiHuaDao by lazy { jihuaDaoFactory() }

    fun add(entity: JiHuaEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            dao.add(entity)
        }
    }

    fun update(entity: JiHuaEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            dao.update(entity)
        }
    }

    fun delete(entity: JiHuaEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            dao.delete(entity)
        }
    }

    /**
     * Holds the running month observation so that a new getDataFlow call can cancel it before
     * starting another.
     */
    private var job: Job? = null

    fun getDataFlow(
        year: Int, month: Int,
        callback: (List<JiHuaGroupEntity>) -> Unit
    ) {
        job?.cancel()
        job = viewModelScope.launch(Dispatchers.IO) {
            dao.getDataFlow(year, month).collectLatest {
                // group consecutive entries that fall on the same day
                val list = ArrayList<JiHuaGroupEntity>()
                // Only adjacent rows are joined, so grouping relies on the DAO emitting rows
                // ordered by date; for example, rows on days 3, 3, 5, 3 give three groups: [3,3],
                // [5], [3].
                it.forEach { entity ->
                    val last = list.lastOrNull()
                    if (
                        last != null && last.year == entity.year && last.month == entity.month && last.day == entity.day
                    ) {
                        last.list.add(entity)
                    } else {
                        val group = JiHuaGroupEntity(
                            year = entity.year, month = entity.month, day = entity.day,
                            list = ArrayList()
                        )
                        group.list.add(entity)
                        list.add(group)
                    }
                }
                // collectLatest cancels this block if a newer emission arrives before the callback
                // runs.
                withContext(Dispatchers.Main) {
                    callback(list)
                }
            }
        }
    }

    /*观察今天的数据流*/
    fun getTodayDataFlow(callback: (List<JiHuaEntity>) -> Unit) {
        // The date is computed once per call, so after midnight the observation still queries the
        // original day.
        val currentTimeMillis = System.currentTimeMillis()
        val year = DateTimeUtils.toYear(currentTimeMillis)
        val month = DateTimeUtils.toMonth(currentTimeMillis)
        val day = DateTimeUtils.toDay(currentTimeMillis)
        viewModelScope.launch(Dispatchers.IO) {
            dao.getTodayDataFlow(year, month, day).collectLatest {
                withContext(Dispatchers.Main) {
                    callback(it)
                }
            }
        }
    }

}
