/*
 * Runs a five-tab screen that swaps fragments inside R.id.content and routes launch extras to
 * other activities. initView creates the first tab's fragment and shows it through
 * setDefaultFragment. Each tab listener then opens one transaction, hides every fragment created
 * so far, resets all tabs with updateDefault, sets the status-bar font, adds or shows its own
 * fragment, highlights itself and commits. A tab's selected state is what blocks repeat clicks.
 * dealPushResponse runs from both onCreate and onNewIntent and may start a second activity from
 * the "intent" extra.
 */
package com.jp.wifi.lightspeed.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar

import com.jp.wifi.lightspeed.R
import com.jp.wifi.lightspeed.ui.base.GSBaseActivity
import com.jp.wifi.lightspeed.ui.bmr.GSCalHealthFragment
import com.jp.wifi.lightspeed.ui.main.SafeSpeedActivityGS
import com.jp.wifi.lightspeed.ui.main.WifiFragmentGS
import com.jp.wifi.lightspeed.ui.multifun.note.NoteListFragmentGS
import com.jp.wifi.lightspeed.ui.netspeed.NetSpeedActivityGS
import com.jp.wifi.lightspeed.ui.netspeed.NetSpeedFragmentGS
import com.jp.wifi.lightspeed.ui.ring.NewRingFragmentGS
import com.jp.wifi.lightspeed.util.GSObjectUtils

class MainActivityGS : GSBaseActivity() {

    /**
     * Each fragment field stays null until its tab is first opened, and from then on it holds an
     * instance already added to R.id.content; hideFragment relies on that pairing.
     */
    private var homeFragment : WifiFragmentGS? = null
    private var netSpeedFragment : NetSpeedFragmentGS? = null
    private var noteListFragment : NoteListFragmentGS? = null
    private var newRingFragmentGS : NewRingFragmentGS? = null
    /**
     * Time in milliseconds of the back press that last showed the exit toast; starting at 0 makes
     * the first press always show it.
     */
    private var firstTime : Long = 0

    private var calHealthFragment : GSCalHealthFragment? = null
    private var action : String? = null
    val handler : Handler = Handler()
    /**
     * Only the three listed actions change this; any other non-empty action leaves the value from
     * an earlier call in place.
     */
    private var lastIntent : Intent? = null

    override fun initData() {

    }

    /**
     * The layout must contain R.id.content and the ll_, tv_ and iv_ ids for all five tabs, since
     * every method here looks them up by id.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_main_cnl1
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before setDefaultFragment, which dereferences homeFragment with !! and would
        // throw on null.
        if (homeFragment == null) homeFragment = WifiFragmentGS()
        setDefaultFragment()
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A selected tab returns early, so clicking the current tab neither re-runs the
                // transaction nor re-adds its fragment.
                if (findViewById<LinearLayout>(R.id.ll_one).isSelected) return

                //开启事务
                val transaction = supportFragmentManager.beginTransaction()
                //隐藏所有的fragment
                hideFragment(transaction)
                // Clears every tab's selection and highlight before this tab sets its own, so
                // exactly one tab ends up selected.
                updateDefault()

                // Tabs one and two use light status-bar text (false), while tabs three to five use
                // dark text.
                val config = ImmersionBar.with(this@MainActivityGS)
                config.statusBarDarkFont(false)
                config.init()

                // Lazy creation: the fragment is added only on the first visit; later visits just
                // show it again, because hide keeps it attached to the manager.
                if (homeFragment == null) {
                    homeFragment = WifiFragmentGS()
                    transaction.add(R.id.content, homeFragment!!)
                } else {
                    transaction.show(homeFragment!!)
                }
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.app_theme_primary))
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.gs_test)

                // Set after updateDefault so it survives the reset and makes the early-return
                // guard block the next click on this tab.
                findViewById<LinearLayout>(R.id.ll_one).isSelected = true
                // The hides and the add or show are applied together when the committed
                // transaction runs, so no frame shows two fragments at once.
                transaction.commit()
            }
        })

        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (findViewById<LinearLayout>(R.id.ll_two).isSelected) return

                //开启事务
                val transaction = supportFragmentManager.beginTransaction()
                //隐藏所有的fragment
                hideFragment(transaction)
                updateDefault()

                val config = ImmersionBar.with(this@MainActivityGS)
                config.statusBarDarkFont(false)
                config.init()

                // Same lazy pattern as tab one: created and added on the first visit, shown on
                // later ones.
                if (netSpeedFragment == null) {
                    netSpeedFragment = NetSpeedFragmentGS()
                    transaction.add(R.id.content, netSpeedFragment!!)
                } else {
                    transaction.show(netSpeedFragment!!)
                }
                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.app_theme_primary))
                findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.ljsd_timer)

                findViewById<LinearLayout>(R.id.ll_two).isSelected = true
                transaction.commit()
            }
        })

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (findViewById<LinearLayout>(R.id.ll_three).isSelected) return

                //开启事务
                val transaction = supportFragmentManager.beginTransaction()
                //隐藏所有的fragment
                hideFragment(transaction)
                updateDefault()

                val config = ImmersionBar.with(this@MainActivityGS)
                config.statusBarDarkFont(true)
                config.init()

                // Same lazy pattern; this tab and the two after it switch the status bar to dark
                // text.
                if (noteListFragment == null) {
                    noteListFragment = NoteListFragmentGS()
                    transaction.add(R.id.content, noteListFragment!!)
                } else {
                    transaction.show(noteListFragment!!)
                }
                findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.app_theme_primary))
                findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.za_page)

                findViewById<LinearLayout>(R.id.ll_three).isSelected = true
                transaction.commit()
            }
        })

        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (findViewById<LinearLayout>(R.id.ll_four).isSelected) return

                //开启事务
                val transaction = supportFragmentManager.beginTransaction()
                //隐藏所有的fragment
                hideFragment(transaction)
                updateDefault()

                val config = ImmersionBar.with(this@MainActivityGS)
                config.statusBarDarkFont(true)
                config.init()

                // Created on the first visit to tab four and only shown afterwards.
                if (calHealthFragment == null) {
                    calHealthFragment = GSCalHealthFragment()
                    transaction.add(R.id.content, calHealthFragment!!)
                } else {
                    transaction.show(calHealthFragment!!)
                }
                findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.app_theme_primary))
                findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.ljsd_heart)

                findViewById<LinearLayout>(R.id.ll_four).isSelected = true
                transaction.commit()
            }
        })

        findViewById<LinearLayout>(R.id.ll_five).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (findViewById<LinearLayout>(R.id.ll_five).isSelected) return

                //开启事务
                val transaction = supportFragmentManager.beginTransaction()
                //隐藏所有的fragment
                hideFragment(transaction)
                updateDefault()

                val config = ImmersionBar.with(this@MainActivityGS)
                config.statusBarDarkFont(true)
                config.init()

                // Created on the first visit to tab five and only shown afterwards.
                if (newRingFragmentGS == null) {
                    newRingFragmentGS = NewRingFragmentGS()
                    transaction.add(R.id.content, newRingFragmentGS!!)
                } else {
                    transaction.show(newRingFragmentGS!!)
                }
                findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.app_theme_primary))
                findViewById<ImageView>(R.id.iv_five).setImageResource(R.mipmap.ljsd_lingsheng)

                findViewById<LinearLayout>(R.id.ll_five).isSelected = true
                transaction.commit()
            }
        })

    }

    /**
     * Adds a hide operation only for fragments that exist, since a null field means that fragment
     * was never added. For example, if only the home and note fragments were created, the
     * transaction gets two hide operations.
     */
    private fun hideFragment(transaction: FragmentTransaction){
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (netSpeedFragment != null) {
            transaction.hide(netSpeedFragment!!)
        }
        if (noteListFragment != null) {
            transaction.hide(noteListFragment!!)
        }
        if (calHealthFragment != null) {
            transaction.hide(calHealthFragment!!)
        }
        if (newRingFragmentGS != null) {
            transaction.hide(newRingFragmentGS!!)
        }
    }

    /**
     * Adds homeFragment without hiding anything, because no other fragment exists yet, and marks
     * tab one as selected so its own listener returns early.
     */
    private fun setDefaultFragment() {
        val config = ImmersionBar.with(this)
        config.statusBarDarkFont(false)
        config.init()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.content, this@MainActivityGS.homeFragment!!)
        transaction.commit()

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.app_theme_primary))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.gs_test)

        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * Puts all five tabs into the unselected look, with the mi_password_text_50 colour and the _un
     * icons; each caller then highlights only its own tab.
     */
    private fun updateDefault(){
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<LinearLayout>(R.id.ll_five).isSelected = false
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.mi_password_text_50))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.mi_password_text_50))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.mi_password_text_50))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.mi_password_text_50))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.mi_password_text_50))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.gs_test_un)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.ljsd_timer_un)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.za_page_un)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.ljsd_heart_un)
        findViewById<ImageView>(R.id.iv_five).setImageResource(R.mipmap.ljsd_lingsheng_un)
    }

    /**
     * Reset to false at the start of every dealPushResponse call and set to true only for the
     * actions that start another activity.
     */
    private var isNotSplash = false
    var isbz = false

    /**
     * Reads the "intent" string extra. "home" clears lastIntent, while "netTest" and "anquanTest"
     * build an intent for the matching activity. Whatever lastIntent then holds is started. A null
     * intent returns right after clearing isNotSplash.
     */
    private fun dealPushResponse(intent: Intent?) {
        isNotSplash = false
        if (intent == null)
            return

        reqFirstSerConfig(intent)

        action = intent.getStringExtra("intent")

        // Nothing is routed and no extra is removed unless the extra is present and non-empty.
        if (GSObjectUtils.isNotEmpty(action)) {
            when(action){
                "home" -> { lastIntent = null }
                "netTest" -> { isNotSplash = true; lastIntent = Intent(this@MainActivityGS, NetSpeedActivityGS::class.java) }
                "anquanTest" -> { isNotSplash = true; lastIntent = Intent(this@MainActivityGS, SafeSpeedActivityGS::class.java) }
            }

            // Example: with action "netTest", lastIntent targets NetSpeedActivityGS and that
            // activity starts; with "home", lastIntent is null and nothing starts.
            if (lastIntent != null) {
                startActivity(lastIntent)
            }

            // Removes the extra from the activity's own intent, not the parameter. In onCreate
            // these are the same object. From onNewIntent, this.intent is still the launching
            // intent, because setIntent is never called.
            this.intent.removeExtra("intent")
        }
    }

    private fun reqFirstSerConfig(intent: Intent){
    }

    /**
     * Delivered when an existing instance receives a new intent, so extras sent to a running
     * activity are routed the same way as at launch.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dealPushResponse(intent)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Exits only on a second press within 2000 ms, and super is never called, so finish() is the
     * only way out. Example: a press at 10000 with firstTime 0 shows the toast and stores 10000. A
     * press at 11500 (a 1500 ms gap) finishes, while a press at 12500 would show the toast again.
     */
    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = now
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Routes the launch intent's extras once super.onCreate has run.
        dealPushResponse(intent)
    }

    /**
     * Writes nothing and skips super, so the fragment manager's state is not saved; after
     * recreation the tab fragments are built afresh rather than restored.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
