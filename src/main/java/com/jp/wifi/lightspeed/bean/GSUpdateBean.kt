/*
 * Mirrors a server-side config record, mostly keyed and valued strings, plus numeric status
 * fields.
 */
package com.jp.wifi.lightspeed.bean

class GSUpdateBean {
    var name: String? = null
    var appSource: String? = null
    var channelName: String? = null
    var configKey:String? = null
    var configValue:String? = null
    var lastValues:String? = null
    var remark:String? = null

    /**
     * Numeric fields default to 0 when absent, unlike the nullable strings above.
     */
    var id: Int = 0
    var type: Int = 0
    var status: Int = 0
    var updateTime: String? = null
    var createTime: String? = null
    var deleted: Int = 0

}
