/*
 * Describes one album photo, plus two flags for selection state.
 */
package com.jp.wifi.lightspeed.bean

class GSPhotoAlbumBean {
    var name: String? = null
    var time: String? = null
    var path: String? = null
    var format: String? = null
    /**
     * Starts unselected while the selection control starts visible.
     */
    var isChoose = false
    var isShowChoose = true

}
