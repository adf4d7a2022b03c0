/*
 * Base ViewModel giving subclasses a launch shortcut whose coroutines run in viewModelScope and
 * are cancelled when the ViewModel is cleared.
 */
package com.jp.wifi.lightspeed.viewmodel.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class GSBaseViewModel : ViewModel() {

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
}
