/*
 * Runs the phone-speed screen: onCreate marks the "speed" key used, onStart checks whether the
 * "speed" time falls within 15 minutes, and getResultTexts picks fixed text from that flag.
 * onFinish records the boost time in AppSettings, posts a "boost_nomal" event on the default
 * EventBus and opens ResultActivity before finishing. The back key is swallowed, so the screen
 * closes through its own finish calls.
 */
package com.valnevex.guard.ui.function

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import app.model.TaggedValue
import app.prefs.AppSettings
import app.prefs.ResetConfig
import app.ui.function.FunctionActivity
import app.location.weather.StatusBarHelper
import com.gao.gao.purify.R
import com.valnevex.guard.ui.result.ResultActivity
import org.greenrobot.eventbus.EventBus

/**
 * Description: 手机加速
 */
class PhoneSpeedActivity : FunctionActivity() {

    private var recentlyChecked = false
    override fun getFunctionTitle(): String = resources.getString(R.string.function_phone_speed)
    override fun getDescription(): String = resources.getString(R.string.function_phone_speed_describe)
    override fun getImageFolder() = "fun_speed_lottie/image"
    override fun getAnimationFile() = "fun_speed_lottie/data.json"

    override fun getAnimDuration(): Long = 5000L

    override fun initData() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    override fun getResultTexts(): Pair<String, String> {

        return if (recentlyChecked) {
            "手机速度已达最优" to "快去体验更多功能"
        } else {
            "内存已优化" to "手机快如飞"
        }
    }

    override fun onFinish() {

        // Recorded on each finish, whether or not the run was recent, as epoch milliseconds.
        AppSettings.INSTANCE.boostUsedTime = System.currentTimeMillis()
        // 跳转结果页
        var resultIntent = Intent(this, ResultActivity::class.java)
        resultIntent.putExtra("type", "speed")
        // Only the recent case sends a value; otherwise the intent carries just the type.
        if (recentlyChecked) {
            resultIntent.putExtra("value", 0L)
        }
        EventBus.getDefault().post(TaggedValue("boost_nomal", "boost_nomal"))
        startActivity(resultIntent)
        finish()
    }

    /**
     * With super not called, pressing back does nothing here.
     */
    override fun onBackPressed() {
        // 禁用返回键
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate precedes onStart in the Activity lifecycle, so this mark is set before the
        // first time check below.
        ResetConfig.INSTANCE.setKeyUsed("speed", true)
    }

    override fun onStart() {
        super.onStart()
        val battery_time = ResetConfig.INSTANCE.getKeyTime("speed")
        // 15 * 60 * 1000 = 900000 ms; a time stored 5 minutes ago gives 300000, inside the window.
        recentlyChecked = (System.currentTimeMillis() - battery_time) <= 15 * 60 * 1000
    }
}
