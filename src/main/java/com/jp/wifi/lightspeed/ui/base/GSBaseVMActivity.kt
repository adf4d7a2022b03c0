/*
 * Creates the view model before the base onCreate runs initView and initData, so both can use
 * mViewModel. startObserve runs last. Reading mViewModel before onCreate throws
 * UninitializedPropertyAccessException.
 */
package com.jp.wifi.lightspeed.ui.base

import android.os.Bundle
import com.jp.wifi.lightspeed.viewmodel.base.GSBaseViewModel

abstract class GSBaseVMActivity<VM : GSBaseViewModel> : GSBaseActivity() {

    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
