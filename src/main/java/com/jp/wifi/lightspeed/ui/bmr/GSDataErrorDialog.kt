/*
 * A confirmation dialog on GSCommonDialog that takes 80% of the width scale and shows the
 * gs_net_info_dialog layout. Its only button closes it.
 */
package com.jp.wifi.lightspeed.ui.bmr

import android.animation.AnimatorSet
import android.content.Context
import android.widget.Button
import app.callshow.click
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.dialog.GSCommonDialog

class GSDataErrorDialog(context: Context) : GSCommonDialog(context) {
    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * Returning null from both animation hooks means no animator set is supplied for entering or
     * leaving.
     */
    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.gs_net_info_dialog
    }

    override fun init() {
        findViewById<Button>(R.id.bt_sure).click { dismiss() }
    }
}
