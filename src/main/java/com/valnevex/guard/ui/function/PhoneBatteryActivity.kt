/*
 * Runs the battery-saving screen on FunctionActivity: supplies title, description, animation
 * assets and a random duration, then picks result text and opens ResultActivity. onStart sets a
 * flag saying whether this feature ran within 15 minutes, and both getResultTexts and onFinish
 * branch on it. The closed-app count is drawn at random in getResultTexts and reused by onFinish.
 */
package com.valnevex.guard.ui.function

import android.content.Intent
import android.graphics.Color
import app.prefs.ResetConfig
import app.ui.function.FunctionActivity
import app.location.weather.StatusBarHelper
import com.gao.gao.purify.R
import com.valnevex.guard.ui.result.ResultActivity
import kotlin.random.Random

/**
 * Description: 省电保护
 */
class PhoneBatteryActivity : FunctionActivity() {

    /**
     * Refreshed on every onStart, so returning to the screen re-evaluates it against the current
     * time.
     */
    private var recentlyChecked = false
    private var closedAppCount = 0

    override fun getFunctionTitle(): String = resources.getString(R.string.function_battery)
    override fun getDescription(): String = resources.getString(R.string.function_battery_describe)
    override fun getImageFolder() = "fun_battery_lottie/image"
    override fun getAnimationFile() = "fun_battery_lottie/data.json"

    // 动画时长：5-8秒
    override fun getAnimDuration(): Long = (5000L..8000L).random()

    override fun initData() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    override fun getResultTexts(): Pair<String, String> {
        return if (recentlyChecked) {
            "省电保护中" to "手机已处于最佳状态"
        } else {
            // The upper bound of nextInt is exclusive, giving 5 to 14; onFinish reuses this field,
            // so it is still 0 if onFinish runs before this branch.
            closedAppCount = Random.nextInt(5, 15)
            "省电保护中" to "已关闭${closedAppCount}个后台耗电应用"
        }
    }

    override fun onFinish() {
        // 跳转结果页
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("type", "battery")
        if (recentlyChecked) {
            intent.putExtra("value", 0L)
        }
        if (!recentlyChecked) {
            intent.putExtra("desc", "已关闭${closedAppCount}个后台耗电应用")
        }
        startActivity(intent)
        finish()
    }

    override fun onStart() {
        super.onStart()
        val battery_time = ResetConfig.INSTANCE.getKeyTime("battery")
        // 15 * 60 * 1000 = 900000 ms; a time stored 10 minutes ago gives 600000, inside the
        // window, so the flag is true.
        recentlyChecked = (System.currentTimeMillis() - battery_time) <= 15 * 60 * 1000
    }
}
