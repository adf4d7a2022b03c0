/*
 * Shows a list dialog of the given strings with an optional title and reports which row was
 * tapped. onCreate sets the window attributes and then calls initView, which binds the data to a
 * GSClyAdapter inside the RecyclerView. Tapping a row passes its position to the registered
 * OnSelectClickListener and dismisses the dialog. The cancel area or a touch outside just closes
 * it.
 */
package com.jp.wifi.lightspeed.ui.bmr

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jp.wifi.lightspeed.R

class GSUnitDialog(
    val activity: Activity,
    private val data: List<String>,
    private val title: String? = ""
): Dialog(activity, R.style.Transparent_dialog), View.OnClickListener {

    private var mOnSelectClickListener: OnSelectClickListener? = null

    fun setOnSelectClickListener(onSelectClickListener: OnSelectClickListener?) {
        mOnSelectClickListener = onSelectClickListener
    }

    /**
     * Receives the zero-based row position, which indexes the data list passed to the constructor.
     */
    interface OnSelectClickListener {
        fun onSelect(index: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gs_dialog_unit)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val window = window
        // Window attributes are set to bottom gravity, full width and content height before the
        // views are bound.
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.layout_cancel).setOnClickListener(this)
        val tvTitle = findViewById<TextView>(R.id.tv_select_unit)
        tvTitle.text = title
        val recyclerView = findViewById<RecyclerView>(R.id.rcv_cly)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val adapter = GSClyAdapter()
        findViewById<RecyclerView>(R.id.rcv_cly).adapter = adapter
        // toMutableList hands the adapter a new list, so the caller's list does not back the
        // adapter.
        adapter.setNewInstance(data.toMutableList())
        adapter.setOnItemClickListener { adapter, view, position ->
            mOnSelectClickListener?.onSelect(position)
            dismiss()
        }

    }

    override fun onClick(v: View) {
        dismiss()
    }

}
