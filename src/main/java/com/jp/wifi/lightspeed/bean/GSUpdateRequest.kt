/*
 * Request body that asks for one config entry by key, channel and app source.
 */
package com.jp.wifi.lightspeed.bean

class GSUpdateRequest {
    var channelName: String? = null
    var appSource: String? = null
    var configKey: String? = null
}
