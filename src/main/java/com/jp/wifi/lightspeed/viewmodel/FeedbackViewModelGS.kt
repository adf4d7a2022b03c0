/*
 * Submits user feedback through the repository off the main thread and exposes the server's reply
 * string as LiveData for the screen to observe.
 */
package com.jp.wifi.lightspeed.viewmodel

import androidx.lifecycle.MutableLiveData
import app.update.GSFeedbackRepository
import com.jp.wifi.lightspeed.bean.GSFeedbackBean
import com.jp.wifi.lightspeed.bean.base.GSResultData
import com.jp.wifi.lightspeed.viewmodel.base.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModelGS(private val GSFeedbackRepository: GSFeedbackRepository) : GSBaseViewModel() {

    val feedbackResult = MutableLiveData<String>()

    fun submitFeedback(beanQl: GSFeedbackBean) = launch {
        val data = withContext(Dispatchers.IO) {
            GSFeedbackRepository.feedback(beanQl)
        }
        // Failures are dropped silently: this method leaves feedbackResult unchanged and posts no
        // error, so observers see nothing.
        if (data is GSResultData.Success) {
            feedbackResult.postValue(data.data)
        }
    }
}
