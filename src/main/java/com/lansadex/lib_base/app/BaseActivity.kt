/*
 * Base for screens that inflate a view binding in onCreate, set it as the content and then call
 * initView, so initView can already use binding.
 */
package com.lansadex.lib_base.app

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * Inflates the binding, makes the view model of vmClass and calls initView once the content is set.
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseActivity<VM : BaseViewModel, VB : ViewBinding>(
    private val inflate: (LayoutInflater) -> VB,
    private val vmClass: Class<VM> = BaseViewModel::class.java as Class<VM>,
) : AppCompatActivity() {
    lateinit var binding: VB
    /**
     * Created on first access, so read it only once the activity exists; ViewModelProvider returns
     * the same instance across configuration changes.
     */
    val model: VM by lazy { ViewModelProvider(this).get(vmClass) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    abstract fun initView()

    fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
