/*
 * Runs the cooling screen: onStart decides from the "cool" key time whether the feature ran within
 * 15 minutes, and getResultTexts and onFinish branch on that flag. When not recent, getResultTexts
 * draws a random issue count that onFinish then puts into the result page's description. Each
 * finish opens ResultActivity with type "cool" and closes this screen.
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
 * Description: 手机降温
 */
class PhoneIcerActivity : FunctionActivity() {

    private var recentlyChecked = false
    private var optimizedIssueCount = 0

    override fun getFunctionTitle(): String = resources.getString(R.string.function_cool)
    override fun getDescription(): String = resources.getString(R.string.function_cool_describe)
    override fun getImageFolder() = "fun_temperature_lottie/image"
    override fun getAnimationFile() = "fun_temperature_lottie/data.json"
    override fun getAnimDuration(): Long = 4500L

    override fun initData() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    override fun getResultTexts(): Pair<String, String> {
        return if (recentlyChecked) {
            "当前手机状态良好" to "请继续保持"
        } else {
            // The upper bound is exclusive, so the count is 5 to 19; onFinish reads this field, so
            // it stays 0 if called first.
            optimizedIssueCount = Random.nextInt(5, 20)
            "降温已完成" to "已优化${optimizedIssueCount}个发热问题"
        }
    }

    override fun onFinish() {
        // 跳转结果页
        var resultIntent = Intent(this, ResultActivity::class.java)
        resultIntent.putExtra("type", "cool")
        // Value 0 marks the recent case; otherwise only desc is sent, carrying the same count
        // shown in the result text.
        if (recentlyChecked) {
            resultIntent.putExtra("value", 0L)
        }
        if (!recentlyChecked) {
            resultIntent.putExtra("desc", "已优化${optimizedIssueCount}个发热问题")
        }
        startActivity(resultIntent)
        finish()
    }

    override fun onStart() {
        super.onStart()
        val battery_time = ResetConfig.INSTANCE.getKeyTime("cool")
        // 900000 ms window: a time stored 20 minutes ago gives 1200000, outside it, so the flag is
        // false.
        recentlyChecked = (System.currentTimeMillis() - battery_time) <= 15 * 60 * 1000
    }
}
