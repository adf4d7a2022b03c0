/*
 * Reads the app's own version name from the package manager; it returns "" when none is declared.
 */
package com.jp.wifi.lightspeed.util

import com.jp.wifi.lightspeed.app.GSMyApplication

object GSAppUtils {
    fun getAppVersionName(): String {
        val context = GSMyApplication.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
