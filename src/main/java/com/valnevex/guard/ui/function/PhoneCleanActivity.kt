/*
 * Shows the junk-clean animation and reports the size passed in the "junk_size" extra, or a
 * nothing-to-clean message when the "clean" key time lies within 15 minutes. onStart sets that
 * flag, getResultTexts and onFinish read it. onFinish posts a "clean_complete" event on the
 * default EventBus before opening ResultActivity. Back presses close the screen only when the
 * launching intent allows it.
 */
package com.valnevex.guard.ui.function

import android.content.Intent
import android.graphics.Color
import app.model.TaggedValue
import app.prefs.ResetConfig
import app.ui.function.FunctionActivity
import app.location.weather.SizeFormatter
import app.location.weather.StatusBarHelper
import com.gao.gao.purify.R
import com.valnevex.guard.ui.result.ResultActivity
import org.greenrobot.eventbus.EventBus

/**
 * Description: 清理成功
 */
class PhoneCleanActivity : FunctionActivity() {

    private var recentlyChecked = false

    override fun getFunctionTitle(): String = resources.getString(R.string.function_clean)
    override fun getDescription(): String = resources.getString(R.string.function_clean_describe)
    override fun getImageFolder() = "fun_clean_lottie/image"
    override fun getAnimationFile() = "fun_clean_lottie/data.json"
    override fun getAnimDuration(): Long = 4500L

    override fun initData() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#000000"), false)
    }

    override fun getResultTexts(): Pair<String, String> {
        return if (recentlyChecked) {
            "手机很干净" to "快去体验更多功能"
        } else {
            // A missing extra reads as 0, so the text then shows the formatted form of zero.
            val size = SizeFormatter.formatSize(intent.getLongExtra("junk_size", 0))
            "${size}已清理" to "每天清理2次，释放手机空间"
        }
    }

    override fun onFinish() {
        // 发送清理完成事件
        EventBus.getDefault().post(TaggedValue("clean_complete", "clean_complete"))
        // 跳转结果页
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("type", "clean")
        // In the recent case the result page gets 0 instead of the passed size.
        if (recentlyChecked) {
            intent.putExtra("value", 0L)
        } else {
            // The local intent shadows the activity's own, so getIntent() is needed to read the
            // launching intent's junk size.
            intent.putExtra("value", getIntent().getLongExtra("junk_size", 0))
        }
        startActivity(intent)
        finish()
    }

    /**
     * super is not called, so back is ignored unless the "can_exit" extra is true; an absent extra
     * counts as false.
     */
    override fun onBackPressed() {
        // 仅在允许退出时关闭页面
        if (intent.getBooleanExtra("can_exit", false)) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        val battery_time = ResetConfig.INSTANCE.getKeyTime("clean")
        // Same 900000 ms window as the other function screens, keyed by "clean".
        recentlyChecked = (System.currentTimeMillis() - battery_time) <= 15 * 60 * 1000
    }
}
