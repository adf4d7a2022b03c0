package com.jp.wifi.lightspeed.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.app.Dialog

/**
 * Base of the app's centred dialogs: the subclass gives the layout, the width as a share of the screen,
 * init() to bind its views, and optional enter/exit animations (an AnimatorSet, or null).
 */
abstract class GSCommonDialog(context: Context) : Dialog(context) {

    abstract fun getContentViewId(): Int

    abstract fun setWidthScale(): Float

    abstract fun init()

    abstract fun setEnterAnim(): Any?

    abstract fun setExitAnim(): Any?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun show() {
        super.show()
        (setEnterAnim() as? AnimatorSet)?.start()
    }

    override fun dismiss() {
        (setExitAnim() as? AnimatorSet)?.start()
        super.dismiss()
    }
}
