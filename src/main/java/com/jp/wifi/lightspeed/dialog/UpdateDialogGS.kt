/*
 * A GSCommonDialog at 80% of screen width with no animations, showing "V" plus the version name
 * and the release notes. When the update is mandatory, back presses, outside taps and the cancel
 * button are all disabled. The update button then opens the download link and leaves the dialog
 * showing.
 */
package com.jp.wifi.lightspeed.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.jp.wifi.lightspeed.R

/** Offers a newer version: its number and notes; update opens the download address. A must-update ("1") can't be dismissed. */
class UpdateDialogGS(
    private val activity: Activity,
    private val versionName: String?,
    private val body: String?,
    private val downloadUrl: String?,
    mustUpdate: String?
) : GSCommonDialog(activity) {

    /**
     * Mandatory when the value is "1" or "true" in any letter case. For null, equals with
     * ignoreCase returns false, so null means optional.
     */
    private val isMustUpdate = mustUpdate == "1" || mustUpdate.equals("true", true)

    override fun getContentViewId(): Int = R.layout.dialog_update

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun init() {
        setCancelable(!isMustUpdate)
        setCanceledOnTouchOutside(!isMustUpdate)
        findViewById<TextView>(R.id.tv_version).text = "V$versionName"
        findViewById<TextView>(R.id.tv_content).text = body
        findViewById<TextView>(R.id.tv_cancel).visibility = if (isMustUpdate) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            // A null or empty link launches nothing, but an optional dialog still closes.
            if (!downloadUrl.isNullOrEmpty()) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            }
            if (!isMustUpdate) dismiss()
        }
    }
}
