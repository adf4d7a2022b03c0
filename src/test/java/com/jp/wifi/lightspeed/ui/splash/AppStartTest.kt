/*
 * Robolectric tests that start the app from its launcher intent and follow it from
 * SplashActivityZs through the agreement dialog to MainActivityGS and its tabs. Before each test
 * the app API, ring and speed servers start and their addresses go into system properties, with
 * pings aimed at localhost; after each test the servers stop and the properties are cleared.
 * Robolectric only records started intents, so main() polls for the intent the splash started and
 * builds MainActivityGS from it by hand. The tests cover agreeing, refusing, leaving the splash
 * early, switching tabs, the double back press and the netTest extra.
 */
package com.jp.wifi.lightspeed.ui.splash

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.settings.AgreementStore
import network.speed.PingUtils
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.latestToast
import com.jp.wifi.lightspeed.ui.MainActivityGS
import com.jp.wifi.lightspeed.ui.base.GSBaseFragment
import com.jp.wifi.lightspeed.ui.bmr.GSCalHealthFragment
import com.jp.wifi.lightspeed.ui.main.WifiFragmentGS
import com.jp.wifi.lightspeed.ui.multifun.note.NoteListFragmentGS
import com.jp.wifi.lightspeed.ui.netspeed.NetSpeedActivityGS
import com.jp.wifi.lightspeed.ui.netspeed.NetSpeedFragmentGS
import com.jp.wifi.lightspeed.ui.ring.NewRingFragmentGS
import com.jp.wifi.lightspeed.ui.ring.RingStandIns
import com.jp.wifi.lightspeed.ui.web.HtmlActivityGS
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.jp.wifi.lightspeed.waitUntil
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppApiServer
import stubs.server.SpeedTestServer

/** The app from its launcher, with every stand-in server running; the README's start command runs the first test. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var appApi: AppApiServer
    private lateinit var ring: RingStandIns
    private lateinit var speed: SpeedTestServer

    @Before
    fun startStandIns() {
        appApi = AppApiServer()
        System.setProperty("gs.host.1", appApi.baseUrl)
        ring = RingStandIns()
        speed = SpeedTestServer(2 * 1024 * 1024, 2 * 1024 * 1024)
        System.setProperty("gs.speed.url", speed.url)
        // Pings go to localhost, so the speed checks need no outside network.
        PingUtils.pingHost = "localhost"
    }

    @After
    fun stopStandIns() {
        appApi.close()
        ring.close()
        speed.close()
        System.clearProperty("gs.host.1")
        System.clearProperty("gs.speed.url")
    }

    private fun launchFromLauncher(): ActivityController<SplashActivityZs> {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup drives the activity through create, start, resume and visible, so the agreement
        // dialog is already showing when launch returns.
        return Robolectric.buildActivity(SplashActivityZs::class.java, launcher).setup()
    }

    private fun launch(): SplashActivityZs = launchFromLauncher().get()

    private fun main(splash: SplashActivityZs): MainActivityGS {
        var next: Intent? = null
        // The larger limit passed to waitUntil covers the splash's wait before it starts
        // MainActivityGS. The lambda stores each polled intent in next as a side effect.
        waitUntil(8000) { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(MainActivityGS::class.java.name, next!!.component!!.className)
        return Robolectric.buildActivity(MainActivityGS::class.java, next).setup().get()
    }

    /**
     * single throws unless exactly one GSBaseFragment is visible, so every call also checks that
     * the other tabs are hidden.
     */
    private fun shown(main: MainActivityGS): Fragment = main.supportFragmentManager.fragments.single { it is GSBaseFragment && !it.isHidden }

    @Test
    fun firstStartAgreesAndOpensTheWifiTab() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertEquals("欢迎使用光速WiFi", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        val terms = dialog.findViewById<TextView>(R.id.tv_agreement)
        (terms.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(terms) }
        val privacy = shadowOf(splash).nextStartedActivity
        assertEquals(HtmlActivityGS::class.java.name, privacy.component!!.className)
        assertEquals("privacy_agreement", privacy.getStringExtra("url"))

        // Agreeing stores the status at once; the splash then goes on to MainActivityGS and
        // finishes itself.
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(AgreementStore.getAgreementStatus())
        val main = main(splash)
        assertTrue(splash.isFinishing)
        // By this point start-up has stored the ring key and the user agreement address, which is
        // the app API base URL plus protocol/user.html.
        assertEquals(ring.key, GSMmkvUtil.getString("callshow_ak"))
        assertEquals(appApi.baseUrl + "protocol/user.html", GSMmkvUtil.getString("user_agreement"))
        assertTrue(shown(main) is WifiFragmentGS)
        // ll_one being selected marks the WiFi tab as current in the bottom bar.
        assertTrue(main.findViewById<View>(R.id.ll_one).isSelected)
        println("App start: MainActivityGS shows the WiFi tab (" + shown(main).javaClass.simpleName + ")")
    }

    @Test
    fun refusingTheAgreementClosesTheAppAndALaterStartSkipsIt() {
        val splash = launch()
        // Cancelling finishes the splash without storing agreement.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementStore.getAgreementStatus())

        // Once agreement is stored, the second launch shows no new AgreementDialog, so the count
        // of shown dialogs stays at the first one. main() then checks that this launch goes on to
        // MainActivityGS.
        AgreementStore.setAgreementStatus(true)
        val again = launch()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is AgreementDialog })
        main(again)
    }

    @Test
    fun aSplashLeftBeforeFiveSecondsStartsNothing() {
        AgreementStore.setAgreementStatus(true)
        val splash = launchFromLauncher()
        // The splash is destroyed one second into its wait. Idling five more seconds lets any
        // pending delayed start run, and none may be recorded.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        splash.pause().stop().destroy()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }

    @Test
    fun mainTabsSwitchFragmentsAndBackTwiceLeaves() {
        AgreementStore.setAgreementStatus(true)
        val main = main(launch())
        val tabs = listOf(
            R.id.ll_two to NetSpeedFragmentGS::class.java, R.id.ll_three to NoteListFragmentGS::class.java,
            R.id.ll_four to GSCalHealthFragment::class.java, R.id.ll_five to NewRingFragmentGS::class.java,
            R.id.ll_one to WifiFragmentGS::class.java
        )
        // The tabs are visited from two to five and then back to one, so each click changes the
        // shown fragment. Idling the main looper lets each fragment transaction run before the
        // check.
        for ((id, fragment) in tabs) {
            main.findViewById<View>(id).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(fragment, shown(main).javaClass)
            assertTrue(main.findViewById<View>(id).isSelected)
        }
        // After the loop all five tab fragments exist at once; switching hides them rather than
        // replacing them.
        assertEquals(5, main.supportFragmentManager.fragments.count { it is GSBaseFragment })
        // Only the selected tab, one, has the theme color; tab two, now unselected, uses
        // mi_password_text_50.
        assertEquals(ContextCompat.getColor(main, R.color.app_theme_primary), main.findViewById<TextView>(R.id.tv_one).currentTextColor)
        assertEquals(ContextCompat.getColor(main, R.color.mi_password_text_50), main.findViewById<TextView>(R.id.tv_two).currentTextColor)

        // The first back press only shows the toast and leaves the activity running; the second
        // press finishes it.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", latestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun intentExtraOpensTheSpeedTest() {
        // An extra named intent with the value netTest makes MainActivityGS start
        // NetSpeedActivityGS during setup.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivityGS::class.java).putExtra("intent", "netTest")
        val main = Robolectric.buildActivity(MainActivityGS::class.java, intent).setup().get()
        assertEquals(NetSpeedActivityGS::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
