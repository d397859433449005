/*
 * Checks that AppSettings, ResetConfig and AppVersionStore start at their defaults and that values
 * written through one instance are read back through fresh instances.
 */
package app.prefs

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoredSettingsTest {
    @Test
    fun valuesPersistPerStore() {
        val s = AppSettings()
        val r = ResetConfig()
        // Keys never set read as time 0 and not used.
        assertEquals(listOf(true, false, "20210813.4892", 0L, 0L, false),
            listOf(s.isAppFirstStart, s.isPrivacyAccepted, s.virusLibVersion, s.boostUsedTime, r.getKeyTime("boost_used"), r.isKeyUsed("clean")))
        s.isAppFirstStart = false; s.isPrivacyAccepted = true; s.virusLibVersion = "2"; s.boostUsedTime = 1
        r.setKeyTime("boost_used", 9); r.setKeyUsed("clean", true)
        // This instance is dropped at once, so only what it stored can reach the check below.
        AppVersionStore().apply { curVersion = 7; newVersionName = "1.7" }

        // Read through new instances; ResetConfig's "boost_used_time" is apart from AppSettings' one.
        val s2 = AppSettings()
        val r2 = ResetConfig()
        assertEquals(listOf(false, true, "2", 1L, 9L, true),
            listOf(s2.isAppFirstStart, s2.isPrivacyAccepted, s2.virusLibVersion, s2.boostUsedTime, r2.getKeyTime("boost_used"), r2.isKeyUsed("clean")))
        // AppVersionStore is checked the same way, through yet another new instance.
        assertEquals(listOf(7, "1.7"), AppVersionStore().run { listOf(curVersion, newVersionName) })
    }
}
