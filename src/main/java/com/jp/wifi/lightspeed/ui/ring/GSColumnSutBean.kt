package com.jp.wifi.lightspeed.ui.ring

/** The child columns of a column, from the ring API's p/q_col_sub. */
class GSColumnSutBean {
    var data: Data? = null

    class Data {
        var cols: List<Col>? = null

        class Col {
            var id: String = ""
            var name: String = ""
            var imgurl: String? = null
            var cols: List<Col>? = null

            // set by the app for the chosen column
            var selected: Boolean = false
        }
    }
}
