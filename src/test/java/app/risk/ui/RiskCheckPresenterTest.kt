/*
 * Checks the risk-check presenter against Robolectric's system service shadows by recording the
 * type of every risk item it reports. The callback copies item types from both showRisks and
 * showRiskHistory into types. found clears that list, runs one check and returns a copy, so each
 * assertion sees only what that one call reported. The checks also read and write AppSettings: the
 * daily check stamps the virus library version, and the Wi-Fi and screen-lock checks compare
 * stored warning times with the current time.
 */
package app.risk.ui

import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import app.prefs.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RiskCheckPresenterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shared by both callbacks and by every found call, so it has to be cleared before each check
     * or earlier types would leak into the result.
     */
    private val types = ArrayList<Int>()
    private val presenter = RiskCheckPresenter(object : RiskCallback {
        override fun showRisks(riskList: ArrayList<RiskItem>) { riskList.mapTo(types) { it.type } }
        override fun showRiskTags(riskTags: List<String>) {}
        override fun showRiskHistory(historyList: ArrayList<RiskItem>) { historyList.mapTo(types) { it.type } }
    })

    /**
     * Returns a copy rather than the list itself, so the next clear cannot change a result that is
     * still being compared.
     */
    private fun found(check: () -> Unit): List<Int> {
        types.clear()
        check()
        return types.toList()
    }

    @Test
    fun randomFlagsAndOncePerDay() {
        // Repeated because the positions of the true flags are random; only the length of 6 and
        // the count of 4 are fixed.
        repeat(20) {
            val flags = presenter.randomRiskFlags(6, 4)
            assertEquals(6, flags.size)
            assertEquals(4, flags.count { it })
        }
        // When the count equals the size only one result is possible, all true.
        assertEquals(listOf(true, true, true), presenter.randomRiskFlags(3, 3))

        // On a fresh install the first call reports false and, as the next line shows, leaves
        // virusLibVersion holding today's date in yyyyMMdd form plus a dot and four digits, so a
        // second call on the same day returns true.
        assertFalse(presenter.isCheckedToday())
        assertTrue(AppSettings.INSTANCE.virusLibVersion.matches(Regex(SimpleDateFormat("yyyyMMdd").format(Date()) + "\\.\\d{4}")))
        assertTrue(presenter.isCheckedToday())
    }

    @Test
    fun clipboardAndDayWindows() {
        val cm = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("t", "密码123"))
        // Clipboard text containing 密码 is reported as exactly one item of type 1.
        assertEquals(listOf(1), found { presenter.collectRiskItems() })
        // After clearClipboard the primary clip holds an empty text item, which yields no risk.
        presenter.clearClipboard()
        assertEquals("", cm.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(listOf<Int>(), found { presenter.collectRiskItems() })

        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Cafe") })
        // The connected network Cafe has a single scan result whose capabilities list only [ESS],
        // with no encryption entry.
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply { SSID = "Cafe"; capabilities = "[ESS]" }))
        val hour = 3600 * 1000L
        // The last warning time decides: shown 23 hours ago the Wi-Fi risk stays suppressed, shown
        // 25 hours ago it is reported again.
        AppSettings.INSTANCE.showWifiRiskTime = System.currentTimeMillis() - 23 * hour
        assertFalse(presenter.isConnectedWifiInsecure())
        AppSettings.INSTANCE.showWifiRiskTime = System.currentTimeMillis() - 25 * hour
        assertTrue(presenter.isConnectedWifiInsecure())

        // The screen-lock check follows the same rule with unlockRiskTime: nothing within 23
        // hours, one item of type 3 after 25 hours, while the keyguard is not secure.
        AppSettings.INSTANCE.unlockRiskTime = System.currentTimeMillis() - 23 * hour
        assertEquals(listOf<Int>(), found { presenter.checkScreenLockRisk() })
        AppSettings.INSTANCE.unlockRiskTime = System.currentTimeMillis() - 25 * hour
        assertEquals(listOf(3), found { presenter.checkScreenLockRisk() })
        // A secure keyguard removes the lock risk even after the window has passed.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        assertEquals(listOf<Int>(), found { presenter.checkScreenLockRisk() })
    }
}
