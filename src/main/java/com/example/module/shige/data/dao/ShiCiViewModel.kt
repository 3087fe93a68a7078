/*
 * Wraps each ShiCiDao query for the UI. Every method launches on viewModelScope with
 * Dispatchers.IO, runs one blocking query, then switches to Dispatchers.Main to pass the result to
 * its callback. Jobs belong to the ViewModel, so a callback never runs if the ViewModel is cleared
 * first.
 */
package com.example.module.shige.data.dao

import androidx.lifecycle.viewModelScope
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.utils.LoggerUtils
import com.example.module.shige.data.entity.ShiCiEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShiCiViewModel : BaseViewModel() {
    /**
     * Created on first use, and every access sits inside an IO coroutine, so initialization also
     * happens off the main thread.
     */
    private val dao: ShiCiDao by lazy { daoInitializer() }

    fun getData(like: String, callback: (listData: List<ShiCiEntity>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = dao.getData(like)
            // Switching back to Main lets the callback touch views, and every method below ends
            // with the same step.
            withContext(Dispatchers.Main) {
                callback(data)
            }
        }
    }

    fun getGuShiCi(callback: (listData: List<ShiCiEntity>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = dao.getGuShiCiData()
            withContext(Dispatchers.Main) {
                callback(data)
            }
        }
    }

    fun getCaoDaiData(callback: (listData: List<String>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = dao.getCaoDaiData()
            withContext(Dispatchers.Main) {
                callback(data)
            }
        }
    }

    fun getZuoZheListData(chaoDai: String? = null, callback: (listData: List<String>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Without a dynasty, list the authors of all dynasties
            val data = if (chaoDai == null) dao.getZuoZheListData() else dao.getZuoZheListData(chaoDai)
            withContext(Dispatchers.Main) {
                callback(data)
            }
        }
    }

    fun getZuoZheData(zuoZhe: String, callback: (listData: List<ShiCiEntity>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // zuoZhe reaches the DAO's LIKE pattern unchanged.
            val data = dao.getZuoZheData(zuoZhe)
            withContext(Dispatchers.Main) {
                callback(data)
            }
        }
    }

    fun getChaoDaiZuoZheData(chaoDai: String, zuoZhe: String, callback: (listData: List<ShiCiEntity>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = dao.getChaoDaiZuoZheData(chaoDai, zuoZhe)
            withContext(Dispatchers.Main) {
                callback(data)
            }
        }
    }

    /**
     * Only the first row of the random query reaches the callback, after the row count is logged.
     */
    fun getRandomData(callback: (listData: ShiCiEntity) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = dao.getRandomData()
            LoggerUtils.d(data.size)
            withContext(Dispatchers.Main) {
                callback(data.first())
            }
        }
    }
}
