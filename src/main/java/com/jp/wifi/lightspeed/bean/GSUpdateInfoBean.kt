/*
 * Version details for an app update, each field a nullable string.
 */
package com.jp.wifi.lightspeed.bean

class GSUpdateInfoBean {
    var versionId: String? = null
    var downloadUrl: String? = null
    var mustUpdate: String? = null
    var versionBody: String? = null
}
