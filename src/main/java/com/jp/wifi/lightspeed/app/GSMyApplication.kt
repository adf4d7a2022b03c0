/*
 * Sets up the process when it starts. It stores itself as the app-wide Context that other classes
 * reach through getContext, restarts Koin with the app modules, and initialises the permission
 * library. It also records each created activity in ActivityUtil until that activity is destroyed.
 * Analytics are pre-initialised on every start but fully initialised here only when the agreement
 * status is already true; initUmeng is public so it can be called again from elsewhere.
 */
package com.jp.wifi.lightspeed.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.settings.AgreementStore
import app.ui.binding.config.appModules
import com.jp.wifi.lightspeed.util.ActivityUtil
import com.jp.wifi.lightspeed.util.GSChannelUtil
import com.umeng.commonsdk.UMConfigure
import lib.permission.core.request.PermissionManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class GSMyApplication : Application() {

    companion object {
        private const val UMENG_APP_KEY = "gswf"
        /**
         * Set first thing in onCreate; any getContext or contextDelegate call made before then
         * throws, because the lateinit is still unset.
         */
        private lateinit var instance: GSMyApplication

        @get:JvmName("contextDelegateProperty")
        val contextDelegate: Context get() = instance

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun getContextDelegate(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Calling stopKoin before startKoin keeps startKoin from failing when a global Koin
        // instance is already running.
        stopKoin()
        startKoin {
            androidContext(this@GSMyApplication)
            modules(appModules)
        }
        PermissionManager.init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityUtil.getInstance().addActivity(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityUtil.getInstance().removeActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        UMConfigure.preInit(this, UMENG_APP_KEY, GSChannelUtil.getChannel(this))
        if (AgreementStore.getAgreementStatus()) {
            initUmeng()
        }
    }

    fun initUmeng() {
        UMConfigure.init(this, UMENG_APP_KEY, GSChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
