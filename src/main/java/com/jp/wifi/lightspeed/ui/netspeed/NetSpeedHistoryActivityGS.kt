/*
 * Lists saved speed test results in a vertical RecyclerView, with an empty layout shown when there
 * are none. getDataList reloads the list from GSNetSpeedHistoryUtils and shows the delete button
 * only when entries exist. Delete opens a confirmation dialog whose sure callback clears all
 * history and reloads.
 */
package com.jp.wifi.lightspeed.ui.netspeed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.dialog.DeleteNetSpeedDialogGS
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil

class NetSpeedHistoryActivityGS : GSBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_net_speed_history
    }

    override fun initView(savedInstanceState: Bundle?) {
        GSStatusBarUtil.setPaddingSmart(
            this,
            findViewById<LinearLayout>(R.id.rl_main_top)
        )
        // Passing false selects light status bar icons.
        ImmersionBar.with(this).apply { statusBarDarkFont(false) }.init()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        GSRxUtils.doubleClick(
            findViewById<ImageView>(R.id.iv_delete),
            object : GSRxUtils.OnEvent {
                override fun onEventClick() {
                    val deleteNetSpeedDialog = DeleteNetSpeedDialogGS(this@NetSpeedHistoryActivityGS)
                    deleteNetSpeedDialog.setOnSelectButtonListener(object : DeleteNetSpeedDialogGS.OnSelectButtonListener{
                        override fun sure() {
                            // Reloading right after clearing switches the list to its empty state
                            // and hides the delete button.
                            GSNetSpeedHistoryUtils.removeAll()
                            getDataList()
                        }
                    })
                    deleteNetSpeedDialog.show()
                }
            })

        // Must be assigned before getDataList, because its safe call skips the update while the
        // adapter is null.
        adapter = GSNetSpeedHistoryAdapter(this)


        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setEmptyView(R.layout.gs_empty_net_speed)


        getDataList()
    }

    /**
     * Stays null until initView creates it.
     */
    var adapter: GSNetSpeedHistoryAdapter? = null

    fun getDataList() {
        val data = GSNetSpeedHistoryUtils.getHistoryList()

        // A null or empty history hides the delete button, since there is nothing to remove.
        if (data == null || data.size == 0) {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
        }

        // Replaces the adapter's contents with the freshly loaded list.
        adapter?.setNewInstance(data)
    }


    override fun initData() {
    }



}
