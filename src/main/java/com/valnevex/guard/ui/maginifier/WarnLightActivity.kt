/*
 * Warning light animation. Two images take turns showing the on icon, swapping every 300 ms. The
 * swapping runs in a coroutine that starts in onCreate and is cancelled in onDestroy.
 */
package com.valnevex.guard.ui.maginifier

import android.os.Bundle
import android.widget.ImageView
import app.core.callback.BaseActivity
import app.location.weather.ColorResolver
import app.location.weather.StatusBarHelper
import com.gao.gao.purify.R
import com.valnevex.guard.R as GuardR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WarnLightActivity :  BaseActivity() {

    private var blinkJob : Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warn_light)
        // 状态栏深色
        StatusBarHelper.setStatusBarColor(this, ColorResolver.resolveColor(this, R.color.color_151515), false)

        // Checked before the coroutine is created, so no loop is launched for an activity that is
        // already destroyed.
        if (isDestroyed) return  // 保护，页面已被销毁则不执行

        // 协程启动动画
        blinkJob = GlobalScope.launch(Dispatchers.Main) {
            // 初始显示
            findViewById<ImageView>(GuardR.id.iv_warn_light_first).setImageResource(R.mipmap.icon_warn_light_on)
            findViewById<ImageView>(GuardR.id.iv_warn_light_second).setImageResource(R.mipmap.icon_warn_light_an)

            // After this first 300 ms the loop starts with the opposite pair, so the lit image
            // alternates every 300 ms and a full cycle takes 600 ms.
            delay(300)

            while (true) {
                // 第一状态：iv_warn_light_second 亮
                findViewById<ImageView>(GuardR.id.iv_warn_light_first).setImageResource(R.mipmap.icon_warn_light_an)
                findViewById<ImageView>(GuardR.id.iv_warn_light_second).setImageResource(R.mipmap.icon_warn_light_on)
                delay(300)

                // 第二状态：iv_warn_light_first 亮
                findViewById<ImageView>(GuardR.id.iv_warn_light_first).setImageResource(R.mipmap.icon_warn_light_on)
                findViewById<ImageView>(GuardR.id.iv_warn_light_second).setImageResource(R.mipmap.icon_warn_light_an)
                delay(300)
            }
        }
        blinkJob?.start()
    }


    override fun onDestroy() {
        super.onDestroy()
        finish()
        blinkJob?.cancel()
    }
}
