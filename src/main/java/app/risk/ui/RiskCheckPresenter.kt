/*
 * Builds the lists of risk items a risk-check screen shows and hands each list to a RiskCallback
 * view. It checks for clipboard text, an open Wi-Fi network, a missing secure lock screen and
 * installed user apps. The Wi-Fi and lock-screen checks only report after 24 hours have passed
 * since the times stored in AppSettings. It also makes random risk or suspicion flags, and a
 * once-per-day marker kept in AppSettings.virusLibVersion.
 */
package app.risk.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.app.KeyguardManager
import android.content.pm.ApplicationInfo
import android.net.wifi.WifiManager
import android.text.TextUtils
import app.core.callback.CallbackHolder
import app.location.weather.PackageInfoHelper
import app.prefs.AppSettings
import app.util.RandomUtil
import com.gao.gao.purify.R
import com.valnevex.guard.app.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Random

class RiskCheckPresenter(view: RiskCallback) : CallbackHolder<RiskCallback>(view) {
    private val view: RiskCallback = view
    private val appContext = App.instance

    /**
     * Returns true when there is no primary clip or its first item has no text, so callers treat a
     * false result as "clipboard holds text".
     */
    private fun hasClipboardContent(): Boolean {
        val cm = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = cm.primaryClip?.getItemAt(0)?.text
        return !cm.hasPrimaryClip() || text.isNullOrEmpty()
    }

    /**
     * Codes 1 and 2 tag the clipboard and Wi-Fi items; the Wi-Fi title takes the bracketed SSID
     * from getConnectedWifiSsid. The list may be empty and is still passed to showRiskHistory.
     */
    fun collectRiskItems() {
        val risks = ArrayList<RiskItem>()

        // 剪贴板风险
        if (!hasClipboardContent()) {
            risks.add(RiskItem(appContext.getString(R.string.clipboard_risk_title),
                    appContext.getString(R.string.clipboard_risk_content),
                    appContext.getString(R.string.to_be_fix),
                    1))
        }

        //WIFI风险
        if (isConnectedWifiInsecure()) {
            risks.add(RiskItem(appContext.getString(R.string.wifi_risk_title, getConnectedWifiSsid()),
                    appContext.getString(R.string.wifi_risk_content),
                    appContext.getString(R.string.to_be_fix),
                    2))
        }


        view.showRiskHistory(risks)
    }

    //检测锁屏风险
    fun checkScreenLockRisk() {
        val riskItems = ArrayList<RiskItem>()

        val firstTime = AppSettings.getInstance().unlockRiskTime

        //判断设置是否有密码锁屏
        var keyguardManager = appContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        // 24 * 3600 * 1000 is 86,400,000 ms, one day, and fits in Int. Both conditions must hold:
        // a day since unlockRiskTime and no secure keyguard.
        if (System.currentTimeMillis() - firstTime > 24 * 3600 * 1000 && !keyguardManager.isKeyguardSecure) {
            //添加无锁屏风险
            riskItems.add(RiskItem(appContext.getString(R.string.unlocked_risk_title),
                    appContext.getString(R.string.unlocked_risk_content),
                    appContext.getString(R.string.to_be_fix),
                    3))
        }

        view.showRisks(riskItems)
    }

    //清空剪贴板
    fun clearClipboard() {
        val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // An empty text clip makes hasClipboardContent return true afterwards, so the clipboard
        // risk drops out of the next collectRiskItems.
        clipboard.setPrimaryClip(ClipData.newPlainText("Lable", ""))
    }
    fun getConnectedWifiSsid(): String {
        val ctx = App.instance.applicationContext
        val wifiManager = ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        var ssid = info.ssid
        // Android reports an unknown network as this literal string. Otherwise the SSID comes
        // wrapped in quotes, which the substring removes: "Home" in quotes becomes 「Home」.
        if (ssid == "<unknown ssid>") {
            return ""
        } else {
            ssid = ssid.substring(1, ssid.length - 1)
            ssid = "「$ssid」"
        }
        return ssid
    }

    fun scanInstalledApps() {
        // Reading every package runs on the IO dispatcher, and the result goes back to the view on
        // the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val ssIds = ArrayList<String>()
            val pm = PackageInfoHelper.getInstance().packageManager
            val packInfos = pm.getInstalledPackages(0)
            packInfos.forEach {
                val applicationName = it.applicationInfo.loadLabel(pm)
                // Skips system apps, apps with an empty label and this app's own package, so only
                // labels of other user-installed apps are collected.
                if ((it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                    //系统应用
                } else if (TextUtils.isEmpty(applicationName)) {

                } else if (it.packageName == App.instance.packageName) {
                    //自己的应用
                } else {
                    ssIds.add(applicationName.toString())
                }

            }

            withContext(Dispatchers.Main) {
                view.showRiskTags(ssIds)
            }

        }
    }

    //随机引擎结果
    fun randomRiskFlags(defaultRiskCount: Int, defaultSuspicionCount: Int): ArrayList<Boolean> {
        val flags = ArrayList<Boolean>()
        // Fills defaultRiskCount false slots, then turns defaultSuspicionCount distinct slots true
        // by drawing random indexes until one is still false. For example, (5, 2) gives five flags
        // with exactly two true.
        if (defaultRiskCount > 0) {
            for (i in 0 until defaultRiskCount) {
                flags.add(false)
            }
        }
        if (defaultSuspicionCount > 0) {
            if (defaultSuspicionCount == 0) {
            } else {
                for (i in 0 until defaultSuspicionCount) {
                    var next = randomInRange(0, flags.size - 1)
                    while (flags[next]) {
                        next = randomInRange(0, flags.size - 1)
                    }
                    flags[next] = true
                }
            }
        }

        return flags
    }

    //当天是否已检测
    fun isCheckedToday(): Boolean {
        val lastVirusLibVersion = AppSettings.getInstance().virusLibVersion
        // The first eight characters of the stored value are compared with today's yyyyMMdd. On a
        // mismatch a new value with today's prefix and a random suffix is saved, so only the first
        // call each day returns false.
        val datePart = lastVirusLibVersion.subSequence(0, 8)
        val currentDataPart = SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis())
        return if (currentDataPart == datePart) {
            true
        } else {
            AppSettings.getInstance().virusLibVersion = currentDataPart + "." + RandomUtil.randomInt(1111, 9999)
            false
        }
    }

    //判断是否连接了不安全的wifi
    fun isConnectedWifiInsecure(): Boolean {
        val firstTime = AppSettings.getInstance().showWifiRiskTime

        // Within a day of showWifiRiskTime, the check reports the network as not insecure and does
        // not scan.
        if (System.currentTimeMillis() - firstTime < 24 * 3600 * 1000) {
            //24小时内已扫描过了
            return false
        } else {
            val ctx = App.instance.applicationContext
            val wifiManager = ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val mResults = wifiManager.scanResults
            val connectedSsid = getConnectedWifiSsid()
            var secured = true
            if (connectedSsid.isNotEmpty()) {
                for (result in mResults) {
                    // Scan SSIDs are wrapped in the same brackets to match getConnectedWifiSsid.
                    // Any matching result whose capabilities lack "PSK" marks the network
                    // insecure. If no network is known, the result stays secure.
                    if ("「${result.SSID}」" == connectedSsid) {
                        val capabilities = result.capabilities
                        if (!capabilities.contains("PSK")) {
                            secured = false
                        }
                    }
                }
            }
            return !secured
        }
    }

    private fun randomInRange(minValue: Int, maxValue: Int): Int {
        val random = Random()
        // Both bounds are inclusive: (0, 4) calls nextInt(5) and yields 0 to 4.
        return random.nextInt(maxValue - minValue + 1) + minValue
    }
}
