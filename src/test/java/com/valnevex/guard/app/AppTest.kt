/*
 * Checks which AppVersionStore listener method fires for the same version, a higher version and a
 * cleared store, and what the store records after each. check runs checkVersion and idles the main
 * looper so the callbacks have run before the next step.
 */
package com.valnevex.guard.app

import android.os.Looper
import app.prefs.AppVersionStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun versionCallbacks() {
        val store = AppVersionStore.INSTANCE
        val calls = ArrayList<String>()
        fun check(code: Int, name: String) {
            store.checkVersion(code, name, object : AppVersionStore.Listener {
                override fun onNewUser() { calls.add("new") }
                override fun onStart() { calls.add("start") }
                override fun onUpgrade(oldVersion: Int, oldVersionName: String) { calls.add("up $oldVersion $oldVersionName") }
            })
            shadowOf(Looper.getMainLooper()).idle()
        }
        // App.onCreate stored the manifest's version on this first launch.
        assertEquals(listOf(1, "1.0.0", 0), listOf(store.curVersion, store.newVersionName, store.oldVersion))
        // The same code as the stored one triggers only onStart.
        check(1, "1.0.0")
        // A higher code triggers onUpgrade with the previous 1 and 1.0.0, and the store moves 1
        // into oldVersion.
        check(2, "2.0.0")
        assertEquals(listOf(2, 1, "1.0.0"), listOf(store.curVersion, store.oldVersion, store.oldVersionName))
        // Wiping the app_version preferences makes the next check treat the launch as a new user,
        // with oldVersion back at 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_version", 0).edit().clear().commit()
        check(3, "3.0.0")
        assertEquals(listOf("start", "up 1 1.0.0", "new"), calls)
        assertEquals(listOf(3, 0), listOf(store.curVersion, store.oldVersion))
    }
}
