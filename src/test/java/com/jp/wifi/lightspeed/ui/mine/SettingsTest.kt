/*
 * Tests the settings screens against a local AppApiServer, started before each test with its base
 * URL written to the gs.host.1 system property and closed after it. The tests cover the settings
 * links and persisted switch, the agreement page's fetch and error page, and the H5 page. They
 * also cover feedback checks and submission as recorded by the server, the cookie jar, the contact
 * dialog, and the update check for newer and equal versions. The last ones cover account deletion,
 * consent revocation, and the settings fragment hosted as a tab.
 */
package com.jp.wifi.lightspeed.ui.mine

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.settings.AgreementStore
import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.dialog.UpdateDialogGS
import com.jp.wifi.lightspeed.hostFragment
import com.jp.wifi.lightspeed.latestToast
import com.jp.wifi.lightspeed.net.GSCookieClass
import com.jp.wifi.lightspeed.ui.web.GSH5Activity
import com.jp.wifi.lightspeed.ui.web.HtmlActivityGS
import com.jp.wifi.lightspeed.ui.web.WebHelperGS
import com.jp.wifi.lightspeed.util.GSMmkvUtil
import com.jp.wifi.lightspeed.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import okhttp3.Cookie
import okhttp3.HttpUrl
import stubs.server.AppApiServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var server: AppApiServer

    /**
     * A data file, when given, replaces the server's default answers. The property is rewritten on
     * every start, so screens built afterwards see the newest server's address.
     */
    private fun startServer(dataFile: File? = null) {
        server = AppApiServer(dataFile)
        System.setProperty("gs.host.1", server.baseUrl)
    }

    @Before
    fun setUp() = startServer()

    @After
    fun tearDown() {
        server.close()
        // Clearing the property keeps this test's server address out of the next test's setup.
        System.clearProperty("gs.host.1")
    }

    private fun settings(): ActivityController<MineActivityGS> = Robolectric.buildActivity(MineActivityGS::class.java).setup()

    @Test
    fun settingsOpensItsPagesAndKeepsTheSwitch() {
        val activity = settings().get()
        assertEquals("设置", activity.findViewById<TextView>(R.id.tv_title).text.toString())

        activity.findViewById<View>(R.id.rl_about).performClick()
        assertEquals(AboutUsActivityGS::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.rl_ys).performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(HtmlActivityGS::class.java.name, web.component!!.className)
        // The privacy row passes the storage key privacy_agreement rather than an address; the
        // agreement test shows the page turning such a key into a URL.
        assertEquals("privacy_agreement", web.getStringExtra(WebHelperGS.ARG_URL))

        activity.findViewById<CheckBox>(R.id.cb_switch).performClick()
        // A second, freshly built settings activity shows the box checked, so the switch state is
        // stored, not just held by the view.
        assertTrue(settings().get().findViewById<CheckBox>(R.id.cb_switch).isChecked)
    }

    @Test
    fun agreementPageFetchesStoresAndLoadsTheAgreement() {
        val intent = android.content.Intent().putExtra(WebHelperGS.ARG_URL, "user_agreement").putExtra(WebHelperGS.ARG_TITLE, "用户协议")
        val activity = Robolectric.buildActivity(HtmlActivityGS::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        // The address is fetched from the server asynchronously, so the test polls until the
        // WebView has loaded something.
        waitUntil { shadowOf(webView).lastLoadedUrl != null }
        assertEquals(server.baseUrl + "protocol/user.html", shadowOf(webView).lastLoadedUrl)
        // The one fetch for the user agreement also stores the privacy agreement's address under
        // privacy_agreement.
        assertEquals(server.baseUrl + "protocol/privacy.html", GSMmkvUtil.getString("privacy_agreement"))
    }

    @Test
    fun agreementPageWithAnUnknownKeyOrNoServerLoadsTheErrorPage() {
        server.close()
        val intent = android.content.Intent().putExtra(WebHelperGS.ARG_URL, "privacy_agreement")
        val webView = Robolectric.buildActivity(HtmlActivityGS::class.java, intent).setup().get().findViewById<WebView>(R.id.webView)
        waitUntil { shadowOf(webView).lastLoadedUrl != null }
        assertEquals("https://error/", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun h5PageLoadsTheAddressItIsGiven() {
        val context = settings().get()
        // szcl is passed through as given; the test checks only that the H5 page loads the address
        // unchanged.
        WebHelperGS.showWeb2(context, "http://127.0.0.1/ring", "szcl")
        val intent = shadowOf(context).nextStartedActivity
        val activity = Robolectric.buildActivity(GSH5Activity::class.java, intent).setup().get()
        assertEquals("http://127.0.0.1/ring", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun feedbackIsCheckedSentAndAnswered() {
        val activity = Robolectric.buildActivity(FeedbackActivityGS::class.java).setup().get()
        val idea = activity.findViewById<EditText>(R.id.et_idea)
        val phone = activity.findViewById<EditText>(R.id.et_phone)
        val commit = activity.findViewById<TextView>(R.id.tv_commit)

        activity.findViewById<RadioButton>(R.id.rb_gz).performClick()
        // The chosen button takes color_2C88EA, and the unchosen one takes color_333333.
        assertEquals(ContextCompat.getColor(activity, R.color.color_2C88EA), activity.findViewById<RadioButton>(R.id.rb_gz).currentTextColor)
        assertEquals(ContextCompat.getColor(activity, R.color.color_333333), activity.findViewById<RadioButton>(R.id.rb_jy).currentTextColor)

        // Seven digits fail the phone check, which runs before the content check.
        phone.setText("1380013")
        commit.performClick()
        assertEquals("请输入正确的手机号码", latestToast())
        phone.setText("13800138000")
        commit.performClick()
        assertEquals("反馈内容或者联系人不能为空", latestToast())
        // The limit toast comes from setText alone, with no commit click, so the length is checked
        // as the text changes.
        idea.setText("x".repeat(200))
        assertEquals("已达到最大输入限制", latestToast())

        idea.setText("测速太慢")
        commit.performClick()
        // The request completes asynchronously, so the test polls until the activity finishes.
        waitUntil { activity.isFinishing }
        assertEquals("反馈成功，感谢您的宝贵意见", latestToast())
        val sent = server.feedback.single()
        assertEquals("测速太慢", sent.get("content").asString)
        assertEquals("13800138000", sent.get("contactInformation").asString)
        // The type is 3 after rb_gz was chosen above, and appSource is always gswf in this test.
        assertEquals(3, sent.get("feedbackType").asInt)
        assertEquals("gswf", sent.get("appSource").asString)
    }

    @Test
    fun serverCookiesAreKeptPerHostAndReplacedByName() {
        val url = HttpUrl.parse(server.baseUrl)!!
        GSCookieClass.cookieJar.saveFromResponse(url, listOf(Cookie.parse(url, "session=1")!!))
        GSCookieClass.cookieJar.saveFromResponse(url, listOf(Cookie.parse(url, "lang=zh")!!))
        // The second session cookie replaces the first rather than adding to it. The jar then
        // holds two cookies for this host, expected with lang before session.
        GSCookieClass.cookieJar.saveFromResponse(url, listOf(Cookie.parse(url, "session=2")!!))
        assertEquals(listOf("lang=zh", "session=2"), GSCookieClass.cookieJar.loadForRequest(url).map { "${it.name()}=${it.value()}" })
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val activity = Robolectric.buildActivity(FeedbackActivityGS::class.java).setup().get()
        activity.findViewById<TextView>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun updateCheckOffersTheNewerVersion() {
        val activity = settings().get()
        activity.findViewById<View>(R.id.rl_update).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is UpdateDialogGS }
        val dialog = ShadowDialog.getLatestDialog()
        // The stub data offers 1.1.0 against the installed V1.0.0, so the dialog shows the newer
        // version.
        assertEquals("V1.1.0", dialog.findViewById<TextView>(R.id.tv_version).text.toString())
        dialog.findViewById<View>(R.id.tv_update).performClick()
        // Accepting starts an intent whose data is the download address on the local server.
        assertEquals(server.baseUrl + "download/gswf-1.1.0.apk", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun updateCheckWithoutANewerVersionSaysSo() {
        server.close()
        val data = File.createTempFile("app-api", ".json")
        // The stub resource is copied with its quoted "1.1.0" replaced by "1.0.0", so the server
        // reports the installed version.
        data.writeText(javaClass.getResource("/stubs/app-api.json")!!.readText().replace("\"1.1.0\"", "\"1.0.0\""))
        startServer(data)
        val activity = settings().get()
        activity.findViewById<View>(R.id.rl_update).performClick()
        waitUntil { latestToast() == "您已是最新版本" }
    }

    @Test
    fun accountDeletionClosesEverythingAfterThreeSeconds() {
        AgreementStore.setAgreementStatus(true)
        val activity = settings().get()
        activity.findViewById<View>(R.id.rl_delete).performClick()
        // Deletion takes two confirmations; the second dialog has its own title, checked next.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog()
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        second.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", latestToast())
        // The agreement flag is still set right after confirming; it is cleared only when the
        // delayed exit runs about three seconds later.
        assertTrue(AgreementStore.getAgreementStatus())
        // waitUntil advances the main looper's clock in 50 ms steps while real time passes, so the
        // three-second delay can finish inside the five-second limit.
        waitUntil(5000) { activity.isFinishing }
        assertFalse(AgreementStore.getAgreementStatus())
    }

    @Test
    fun consentRevocationClosesEverythingAfterThreeSeconds() {
        AgreementStore.setAgreementStatus(true)
        val activity = settings().get()
        activity.findViewById<View>(R.id.rl_delete_user).performClick()
        // Revocation needs only one confirmation, unlike deletion.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", latestToast())
        waitUntil(5000) { activity.isFinishing }
        assertFalse(AgreementStore.getAgreementStatus())
    }

    @Test
    fun settingsFragmentWorksWhenHosted() {
        val view = hostFragment(MineFragmentGS()).requireView()
        // Hosted as a tab, the fragment hides its back icon, and the update row still leads to the
        // update dialog.
        assertEquals(View.GONE, view.findViewById<View>(R.id.iv_back).visibility)
        view.findViewById<View>(R.id.rl_update).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is UpdateDialogGS }
    }
}
