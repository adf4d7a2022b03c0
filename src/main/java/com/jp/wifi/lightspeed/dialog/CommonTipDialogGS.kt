/*
 * Two-button tip dialog with a title, a message and an optional custom confirm label. The
 * constructor arguments are stored, and init applies them to the layout views and wires the
 * buttons. Each button first calls its listener, if set, and then dismisses the dialog. An empty
 * title hides the title view. Passing false for isShowCancle hides the cancel button. The setters
 * replace a listener or update a text view.
 */
package com.jp.wifi.lightspeed.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.jp.wifi.lightspeed.R

class CommonTipDialogGS(
    context: Context,
    private var mTitle: String,
    private var mContent: String,
    var isShowCancle: Boolean = true,
    private var mConfirm: String? = null

) : GSCommonDialog(context) {
    interface OnClickListen {
        fun onClickConfrim()
    }

    interface OnCancleClickListen {
        fun onClickCancle()
    }

    var onClickListen: OnClickListen? = null
    var onClickCancleListen: OnCancleClickListen? = null


    override fun getContentViewId(): Int {
        return R.layout.dialog_common_tip
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }



    override fun setEnterAnim(): Nothing? {

        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    /**
     * Runs once the content view is in place, so the views looked up here exist.
     */
    override fun init() {


        findViewById<TextView>(R.id.tv_cancle).setOnClickListener{
            onClickCancleListen?.onClickCancle()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener{
            onClickListen?.onClickConfrim()
            dismiss()
        }
        // An empty title removes the title row entirely rather than showing a blank line.
        if (mTitle.isEmpty()){
            findViewById<TextView>(R.id.tv_title).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.tv_title).setText(mTitle)
        }
        if(mContent!=null){
            findViewById<TextView>(R.id.tv_content).setText(mContent)

        }
        if(!isShowCancle){
            findViewById<TextView>(R.id.tv_cancle).visibility=View.GONE

        }
        // Without a custom label, the confirm button keeps the text from the layout.
        if(mConfirm!=null){
            findViewById<TextView>(R.id.tv_confirm).setText(mConfirm)

        }

    }
    fun setCancleListen(onClickListen: OnCancleClickListen) {
        this.onClickCancleListen = onClickListen
    }
    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }
    /**
     * Updates the stored title and the visible text together.
     */
    fun setTitle(title: String) {
        this.mTitle = title
        findViewById<TextView>(R.id.tv_title).setText(title)
    }
    /**
     * Despite the name, this sets the message body, both in the field and on screen.
     */
    fun setType(tip: String) {
        this.mContent = tip
        findViewById<TextView>(R.id.tv_content).setText(tip)
    }
}
