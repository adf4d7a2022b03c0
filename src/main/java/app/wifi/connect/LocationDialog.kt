/*
 * Shows a title-less dialog that sends the user to the system location settings. The init block
 * builds the whole view, so the window and the confirm button are ready as soon as the dialog is
 * constructed. Tapping the button opens settings and then dismisses the dialog.
 */
package app.wifi.connect

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.jp.wifi.lightspeed.R

class LocationDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(View.inflate(context, R.layout.dialog_location_setting, null))
        this.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
        // Sizing the window to wrap content and giving it a transparent background lets the
        // layout's own shape show instead of the theme's frame.
        window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.tv_permission_confirm).setOnClickListener {
            onSettingsClicked(this)
            dismiss()
        }
    }

    companion object {
        private fun onSettingsClicked(dialog: LocationDialog) {
            dialog.openSettings()
        }
    }

    fun openSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        context.startActivity(intent)
    }
}
