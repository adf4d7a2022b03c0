/*
 * In onViewCreated, the view model is created first, then the base fragment's onViewCreated runs,
 * then startObserve. mViewModel stays unset until the fragment's view has been created.
 */
package com.jp.wifi.lightspeed.ui.base

import android.os.Bundle
import android.view.View
import com.jp.wifi.lightspeed.viewmodel.base.GSBaseViewModel

abstract class GSBaseVMFragment<VM : GSBaseViewModel> : GSBaseFragment() {

    lateinit var mViewModel: VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onViewCreated(view, savedInstanceState)
        startObserve()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
