/*
 * Lets the user add a new saved Wi-Fi password or edit an existing one. All entries are stored as
 * one JSON array of GSPasswordInfo under the "password_list" key in GSMmkvUtil. initView reads the
 * "password_id" extra, and when it is present getDataBean fills the form from the matching stored
 * entry. The four type icons set password_type, and refreshUI shows it as the selected icon.
 * saveData checks the form, then updates the matching entry in place or appends a new one, writes
 * the whole list back and closes the screen.
 */
package com.jp.wifi.lightspeed.ui.main

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.bean.GSPasswordInfo
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.jp.wifi.lightspeed.util.GSRxUtils
import com.jp.wifi.lightspeed.util.GSStatusBarUtil
import com.jp.wifi.lightspeed.util.GSToastUtils

class AddWifiPasswordActivityGS : GSBaseActivity() {

    /**
     * Id of the entry being edited. initView replaces the default with the intent extra, where -1
     * means a new entry.
     */
    var password_id: Int? = 0
    /**
     * Selected location type 0 to 3, matching the four icons. -1 means none is chosen yet, which
     * saveData rejects.
     */
    var password_type: Int? = -1

    override fun setLayoutId(): Int = R.layout.activity_add_wifi_password_gs


    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.rl_top).apply {
            GSStatusBarUtil.setPaddingSmart(this@AddWifiPasswordActivityGS, this)
            GSStatusBarUtil.darkMode(this@AddWifiPasswordActivityGS)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // A missing extra yields -1, so the screen starts in add mode and getDataBean is skipped.
        password_id = intent.getIntExtra("password_id", -1)
        GSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_add_password), object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                saveData()
            }
        })

        GSRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_type_gs), object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                // Each icon click stores its own index and redraws the selection. That index is
                // what gets saved as the entry's type.
                password_type = 0
                refreshUI()
            }
        })
        GSRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_type_jt), object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                password_type = 1
                refreshUI()
            }
        })
        GSRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_type_sc), object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                password_type = 2
                refreshUI()
            }
        })
        GSRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_type_qt), object : GSRxUtils.OnEvent {
            override fun onEventClick() {
                password_type = 3
                refreshUI()
            }
        })
        if (password_id != -1) {
            getDataBean()
        }

    }

    private fun getDataBean() {
        val password_list = GSMmkvUtil.getString("password_list")
        if (!password_list.isNullOrEmpty()) {
            // Parses the whole stored array, and the first entry whose id equals password_id fills
            // the form. With no match the form stays empty.
            val password_gson_list = Gson().fromJson<List<GSPasswordInfo>>(password_list, object : TypeToken<List<GSPasswordInfo>>() {}.type)
            val passwordInfo = password_gson_list?.find { it.id == password_id }
            if (passwordInfo != null) {
                findViewById<EditText>(R.id.et_remarks).setText(Editable.Factory.getInstance().newEditable(passwordInfo.remarks))
                findViewById<EditText>(R.id.et_name).setText(Editable.Factory.getInstance().newEditable(passwordInfo.name))
                findViewById<EditText>(R.id.et_password).setText(Editable.Factory.getInstance().newEditable(passwordInfo.password))
                findViewById<ImageView>(R.id.iv_type_gs).isSelected = passwordInfo.type == 0
                findViewById<ImageView>(R.id.iv_type_jt).isSelected = passwordInfo.type == 1
                findViewById<ImageView>(R.id.iv_type_sc).isSelected = passwordInfo.type == 2
                findViewById<ImageView>(R.id.iv_type_qt).isSelected = passwordInfo.type == 3
                // Copying the stored type lets an edit pass saveData's type check without tapping
                // an icon again.
                password_type = passwordInfo.type
            }
        }
    }


    /**
     * 刷新ui
     */
    private fun refreshUI() {
        // Only the icon whose index equals password_type is selected, so with -1 none is.
        findViewById<ImageView>(R.id.iv_type_gs).isSelected = password_type == 0
        findViewById<ImageView>(R.id.iv_type_jt).isSelected = password_type == 1
        findViewById<ImageView>(R.id.iv_type_sc).isSelected = password_type == 2
        findViewById<ImageView>(R.id.iv_type_qt).isSelected = password_type == 3

    }

    private fun saveData() {
        // Checks run in the order remark, name, password, type. The first that fails shows a toast
        // and returns without touching storage.
        if (findViewById<EditText>(R.id.et_remarks).text.toString().isEmpty()) {
            GSToastUtils.showLong("请输入备注")
            return
        }
        if (findViewById<EditText>(R.id.et_name).text.toString().isEmpty()) {
            GSToastUtils.showLong("请输入wifi名称")
            return
        }
        if (findViewById<EditText>(R.id.et_password).text.toString().isEmpty()) {
            GSToastUtils.showLong("请输入wifi密码")
            return
        }
        if (password_type == -1) {
            GSToastUtils.showLong("请选择wifi地点")
            return
        }
        val passwordInfo = GSPasswordInfo()
        passwordInfo.remarks = findViewById<EditText>(R.id.et_remarks).text.toString()
        passwordInfo.name = findViewById<EditText>(R.id.et_name).text.toString()
        passwordInfo.password = findViewById<EditText>(R.id.et_password).text.toString()
        passwordInfo.type = password_type
        val password_list = GSMmkvUtil.getString("password_list")

        if (!password_list.isNullOrEmpty()) {
            // The stored array is loaded as a mutable list so an edit can change an element in
            // place and an add can append before the list is written back.
            val list = Gson().fromJson<List<GSPasswordInfo>>(password_list, object : TypeToken<List<GSPasswordInfo>>() {}.type) as MutableList<GSPasswordInfo>
            // A match means edit mode. Generated ids start at 1, so password_id -1, or an id no
            // longer stored, falls to the else branch and is saved as a new entry.
            val savedInfo = list.find { it.id == password_id }
            if (savedInfo != null) {
                savedInfo.remarks = passwordInfo.remarks
                savedInfo.name = passwordInfo.name
                savedInfo.password = passwordInfo.password
                savedInfo.type = passwordInfo.type
                GSMmkvUtil.set("password_list", Gson().toJson(list))
                GSToastUtils.showLong("保存成功")
                finish()
            } else {
                // The 30-entry cap applies only to additions. Editing an existing entry still
                // works when the list is full.
                if (list.size >= 30) {
                    GSToastUtils.showLong("最多添加30个")
                    return
                }
                // The new id is one above the largest stored id, not the list size, so gaps in ids
                // cannot cause a clash. For example, stored ids 1, 4 and 2 give a maxId of 4 and a
                // new id of 5.
                var maxId = 0
                list.forEach {
                    if (it.id!! > maxId) {
                        maxId = it.id!!
                    }
                }
                passwordInfo.id = maxId + 1
                list.add(passwordInfo)
                GSMmkvUtil.set("password_list", Gson().toJson(list))
                GSToastUtils.showLong("保存成功")
                finish()
            }

        } else {
            // With nothing stored, the first entry gets id 1 and a new one-element list is
            // written.
            passwordInfo.id = 1
            val list = mutableListOf<GSPasswordInfo>()
            list.add(passwordInfo)
            GSMmkvUtil.set("password_list", Gson().toJson(list))
            GSToastUtils.showLong("保存成功")
            finish()
        }

    }

    override fun initData() {

    }

}
