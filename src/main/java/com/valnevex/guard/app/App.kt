/*
 * Application class that sets up MMKV storage at startup, then hands the current version code and
 * name to AppVersionStore with itself as listener.
 */
package com.valnevex.guard.app

import android.content.Context
import app.core.BaseApp
import app.prefs.AppVersionStore
import com.tencent.mmkv.MMKV

class App : BaseApp(), AppVersionStore.Listener {
    companion object {
        /**
         * Throws if no BaseApp instance exists yet.
         */
        val appContext: Context
            get() = BaseApp.instance!!.applicationContext

        val instance: App
            get() = BaseApp.instance as App
    }

    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        AppVersionStore.INSTANCE.checkVersion(versionCode, versionName, this)
    }

    override fun onUpgrade(oldVersionCode: Int, oldVersionName: String) {
    }
}
