/*
 * Shows a flashing alarm screen: a main-thread coroutine swaps the status bar color, the lamp
 * image and the background between two colors every 300 ms. Its Job is kept in a field so the
 * close button and onDestroy can both cancel it.
 */
package com.valnevex.guard.ui.maginifier

import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.callback.BaseActivity
import app.location.weather.ColorResolver
import app.location.weather.StatusBarHelper
import com.valnevex.guard.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AlarmLightActivity : BaseActivity() {

    /**
     * Stays null if onCreate returns early, so both cancel calls use safe calls.
     */
    var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.gao.gao.purify.R.layout.activity_alarm_light)

        // Skips launching the loop when the activity is already destroyed.
        if (isDestroyed) return
        // 每300毫秒在蓝、红两种状态之间交替闪烁
        job = GlobalScope.launch(Dispatchers.Main) {
            // Runs until cancelled; each delay is a suspension point where cancellation takes
            // effect, giving a 600 ms full cycle.
            while (true) {
                delay(300)
                StatusBarHelper.setStatusBarColor(this@AlarmLightActivity, ColorResolver.resolveColor(this@AlarmLightActivity, com.gao.gao.purify.R.color.color_000BFF), false)
                findViewById<ImageView>(R.id.iv_alarm_light).setImageResource(com.gao.gao.purify.R.mipmap.icon_alarm_light_red)
                findViewById<ConstraintLayout>(R.id.cl_alarm_light_bg).setBackgroundResource(com.gao.gao.purify.R.color.color_000BFF)

                delay(300)
                StatusBarHelper.setStatusBarColor(this@AlarmLightActivity, ColorResolver.resolveColor(this@AlarmLightActivity, com.gao.gao.purify.R.color.color_FF0000), false)
                findViewById<ImageView>(R.id.iv_alarm_light).setImageResource(com.gao.gao.purify.R.mipmap.icon_alarm_light_blue)
                findViewById<ConstraintLayout>(R.id.cl_alarm_light_bg).setBackgroundResource(com.gao.gao.purify.R.color.color_FF0000)
            }
        }
        // launch uses the default start mode, so the coroutine is already running and this start
        // call returns false without effect.
        job?.start()

        // Closing the screen also cancels the loop, as does onDestroy, because GlobalScope does not
        // follow the activity lifecycle.
        findViewById<ConstraintLayout>(R.id.cl_close).setOnClickListener {
            finish()
            job?.cancel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
        job?.cancel()
    }


}
