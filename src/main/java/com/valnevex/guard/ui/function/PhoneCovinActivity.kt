/*
 * Drives the virus-scan screen with a fixed 5000 ms animation and result text that never varies.
 * It keeps no state: onFinish sends type "virus" with value 0 to ResultActivity on each run, then
 * finishes so this screen leaves the back stack.
 */
package com.valnevex.guard.ui.function

import android.content.Intent
import android.graphics.Color
import app.ui.function.FunctionActivity
import app.location.weather.StatusBarHelper
import com.gao.gao.purify.R
import com.valnevex.guard.ui.result.ResultActivity

/**
 * Description: 病毒查杀
 */
class PhoneCovinActivity : FunctionActivity() {

    override fun getFunctionTitle(): String = resources.getString(R.string.function_virus)
    override fun getDescription(): String = resources.getString(R.string.function_virus_describe)
    override fun getImageFolder() = "fun_virus_lottie/image"
    override fun getAnimationFile() = "fun_virus_lottie/data.json"
    override fun getAnimDuration(): Long = 5000L

    override fun initData() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    override fun getResultTexts(): Pair<String, String> {
        // Both strings are constants; nothing from the animation or any scan feeds into them.
        return "手机保护中" to "手机已处于安全状态"
    }

    override fun onFinish() {
        // 跳转结果页
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("type", "virus")
        intent.putExtra("value", 0L)
        startActivity(intent)
        finish()
    }
}
