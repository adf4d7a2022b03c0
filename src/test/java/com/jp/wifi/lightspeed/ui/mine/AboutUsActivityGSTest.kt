/*
 * Opens the about screen, checks its title and the version label V1.0.0, and checks that the back
 * icon finishes the activity.
 */
package com.jp.wifi.lightspeed.ui.mine

import android.widget.ImageView
import android.widget.TextView
import com.jp.wifi.lightspeed.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutUsActivityGSTest {

    @Test
    fun showsTitleAndVersionAndBackCloses() {
        val activity = Robolectric.buildActivity(AboutUsActivityGS::class.java).setup().get()

        assertEquals("关于我们", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())

        // The back icon only finishes this activity; it starts no other screen.
        activity.findViewById<ImageView>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
