/*
 * Walks the antivirus flow from the home screen. It first seeds an installed app, a clipboard
 * text, and an open Wi-Fi network that the device is connected to. The scan screen fills its app
 * list asynchronously, so the test alternates looper idles with real sleeps. The risk list must
 * then hold exactly three rows in a fixed order, one for each seeded condition plus a missing lock
 * screen. Pressing kill opens PhoneCovinActivity, which starts ResultActivity with type "virus".
 */
package com.valnevex.guard.ui.function.antivirus

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valnevex.guard.R
import com.valnevex.guard.ui.MainActivity
import com.valnevex.guard.ui.function.PhoneCovinActivity
import com.valnevex.guard.ui.result.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScanVirusActivityTest {
    @Test
    fun homeEntryListsAppsAndRisksThenKills() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.demo.notes"
            // nonLocalizedLabel is the label the scan list is expected to show for this package.
            applicationInfo = ApplicationInfo().apply { packageName = "com.demo.notes"; nonLocalizedLabel = "便签" }
        })
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("t", "6222 0000 1111"))
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The connected SSID matches the scan result below, so the scan can find the current
        // network's capabilities.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Cafe") })
        // "[ESS]" lists no WPA or WEP capability, so the network is open.
        shadowOf(wifi).setScanResults(listOf(ScanResult().apply { SSID = "Cafe"; capabilities = "[ESS]" }))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.item_virus).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(ScanVirusActivity::class.java.name, open.component!!.className)
        val scan = Robolectric.buildActivity(ScanVirusActivity::class.java, open).setup().get()
        val apps = scan.findViewById<TextView>(R.id.tv_scan_apps)
        // Up to 50 rounds of a looper idle plus a real 100 ms sleep. The app list is filled off
        // the main thread, so simulated time alone does not finish it.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (apps.text.contains("便签")) break
            Thread.sleep(100)
        }
        assertTrue(apps.text.contains("便签"))
        val rcv = scan.findViewById<RecyclerView>(R.id.rcv_risk)
        // Titles are read from the attached children only; the three short rows all fit on screen.
        val titles = (0 until rcv.childCount).map { rcv.getChildAt(it).findViewById<TextView>(R.id.tv_risk_title).text.toString() }
        assertEquals(listOf("剪贴板隐私风险", "当前Wi-Fi 「Cafe」 存在风险", "未设置锁屏密码"), titles)

        scan.findViewById<View>(R.id.tv_kill_virus).performClick()
        val kill = shadowOf(scan).nextStartedActivity
        assertEquals(PhoneCovinActivity::class.java.name, kill.component!!.className)
        val covin = Robolectric.buildActivity(PhoneCovinActivity::class.java, kill).setup().get()
        // Eight simulated seconds is enough for the covin screen to finish and start the result
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        val result = shadowOf(covin).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        assertEquals("virus", result.getStringExtra("type"))
    }
}
