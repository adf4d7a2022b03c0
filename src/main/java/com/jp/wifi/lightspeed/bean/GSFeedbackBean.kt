package com.jp.wifi.lightspeed.bean

/**意见反馈接口实体
 */
class GSFeedbackBean {
    //反馈类型
    var feedbackType: Int = 1

    //反馈内容
    var content: String? = null

    //联系方式
    var contactInformation: String? = null

    //app版本号
    var appVersion: String? = null

    //设备id
    var deviceId: String? = null

    //包名 渠道
    var appSource: String? = null
}
