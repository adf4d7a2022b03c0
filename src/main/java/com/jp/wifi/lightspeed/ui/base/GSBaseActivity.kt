/*
 * Template for the app's activities. onCreate sets the layout from setLayoutId, then calls
 * initView with the saved state and finally initData, so initData runs with the views already
 * bound.
 */
package com.jp.wifi.lightspeed.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class GSBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
