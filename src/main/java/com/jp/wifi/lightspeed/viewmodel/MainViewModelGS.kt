/*
 * Asks the repository for update information on the IO dispatcher and hands a successful result to
 * observers through updateResult.
 */
package com.jp.wifi.lightspeed.viewmodel

import androidx.lifecycle.MutableLiveData
import app.update.GSMainRepository
import com.jp.wifi.lightspeed.bean.GSUpdateBean
import com.jp.wifi.lightspeed.bean.GSUpdateRequest
import com.jp.wifi.lightspeed.bean.base.GSResultData
import com.jp.wifi.lightspeed.util.GSToastUtils
import com.jp.wifi.lightspeed.viewmodel.base.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModelGS(private val GSMainRepository: GSMainRepository) : GSBaseViewModel() {

    val updateResult = MutableLiveData<GSUpdateBean>()

    fun requestUpdate(body: GSUpdateRequest) = launch {
        val data = withContext(Dispatchers.IO) {
            GSMainRepository.getUpdate(body)
        }
        if (data is GSResultData.Success) {
            updateResult.postValue(data.data)
        } else {
            // Every non-Success result, whatever its cause, shows this "already up to date" toast
            // and leaves updateResult unchanged, so errors and no-update look identical.
            GSToastUtils.showShort("您已是最新版本")
        }
    }
}
