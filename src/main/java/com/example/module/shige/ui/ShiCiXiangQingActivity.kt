/*
 * Shows one ShiCiEntity that start() hands over through a companion lateinit field. initView fills
 * the title and author line, hides each tab whose text is empty, and opens on the body tab. All
 * four tab TextViews call clickTextView, which marks the tapped tab as selected, scrolls back to
 * the top and puts that tab's text into the single tvDetail view.
 */
package com.example.module.shige.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.goActivity
import com.example.module.shige.data.entity.ShiCiEntity
import com.example.module.shige.databinding.ActivityShiCiXiangQingBinding
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd

class ShiCiXiangQingActivity :
    BaseActivity<BaseViewModel, ActivityShiCiXiangQingBinding>(ActivityShiCiXiangQingBinding::inflate) {

    companion object {

        /**
         * entity must be set before the activity is created; because it is lateinit, opening the
         * screen without start() makes initView throw UninitializedPropertyAccessException. A null
         * context skips navigation but still replaces the stored entity.
         */
        fun start(context: Context?, entity: ShiCiEntity) {
            this.entity = entity
            context?.goActivity(ShiCiXiangQingActivity::class.java)
        }

        private lateinit var entity: ShiCiEntity
    }

    override fun initView() {
        binding.apply {
            tvBiaoTi.text = entity.title
            // For example, author "A" and chaodai "B" give "A - B".
            tvZuoZe.text = "${entity.author} - ${entity.chaodai}"
            tvZuShi.visibility = if (entity.zhushi.isEmpty()) View.GONE else View.VISIBLE
            tvFanYi.visibility = if (entity.fanyi.isEmpty()) View.GONE else View.VISIBLE
            // pingxi is nullable, so null counts as empty here, the same way shangXi treats it.
            tvShangXi.visibility = if ((entity.pingxi ?: "").isEmpty()) View.GONE else View.VISIBLE
            // The body tab is selected first so tvDetail is not blank when the screen opens.
            clickTextView(tvZhengWen)

            tvZhengWen.setOnClickListener {
                clickTextView(it as TextView)
            }
            tvZuShi.setOnClickListener {
                clickTextView(it as TextView)
            }
            tvFanYi.setOnClickListener {
                clickTextView(it as TextView)
            }
            tvShangXi.setOnClickListener {
                clickTextView(it as TextView)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loadInformationFlowAd(this, binding.adFlow)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyInformationFlowAd(this)
    }

    // Tab texts, taken from the entity passed to start()
    private val zhengWen by lazy {
        // Each text is read on first access and then cached, so a later start() with another
        // entity does not change an instance that is already showing.
        entity.content
    }

    private val zhuShi by lazy {
        entity.zhushi
    }

    private val fanYi by lazy {
        entity.fanyi
    }

    private val shangXi by lazy {
        entity.pingxi ?: ""
    }

    private fun clickTextView(view: TextView) {
        binding.apply {
            tvZhengWen.isSelected = view == tvZhengWen
            tvZuShi.isSelected = view == tvZuShi
            tvFanYi.isSelected = view == tvFanYi
            tvShangXi.isSelected = view == tvShangXi
            // Resetting the scroll makes a new tab start at its top instead of keeping the
            // previous tab's offset.
            scrollView.scrollY = 0
            when {
                view == tvZhengWen -> {
                    tvDetail.text = zhengWen
                    // The body is centered, while the notes, translation and analysis tabs are
                    // aligned to the start.
                    tvDetail.gravity = Gravity.CENTER
                }
                view == tvZuShi -> {
                    tvDetail.text = zhuShi
                    tvDetail.gravity = Gravity.START
                }
                view == tvFanYi -> {
                    tvDetail.text = fanYi
                    tvDetail.gravity = Gravity.START
                }
                view == tvShangXi -> {
                    tvDetail.text = shangXi
                    tvDetail.gravity = Gravity.START
                }
            }
        }
    }

}
