package com.jp.wifi.lightspeed.util

import android.os.Build
import android.provider.Settings
import com.jp.wifi.lightspeed.app.GSMyApplication
import java.util.UUID

object GSDeviceUtils {
    fun getModel(): String = Build.MODEL ?: ""

    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    /** The Android id, or a random id kept in the store when there is none. */
    fun getUniqueDeviceId(): String {
        val androidId = Settings.Secure.getString(GSMyApplication.getContext().contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        var id = GSMmkvUtil.getString("device_id")
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            GSMmkvUtil.set("device_id", id)
        }
        return id
    }
}
