/*
 * Full-screen light. Each tap on a switch flips the page between a dark background at the entry
 * brightness and a white background at full window brightness. The status bar color changes to
 * match each mode.
 */
package com.valnevex.guard.ui.maginifier

import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.callback.BaseActivity
import com.blankj.utilcode.util.BrightnessUtils
import app.location.weather.ColorResolver
import app.location.weather.StatusBarHelper
import com.gao.gao.purify.R
import com.valnevex.guard.R as GuardR

class ScreenLightActivity : BaseActivity() {


    //是否还高亮模式
    private var isLightMode = false
    public fun isLightMode()= isLightMode
    fun setLightMode( isLightMode: Boolean){
        this.isLightMode=isLightMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_light)

        //  初始化为黑色状态栏
        StatusBarHelper.setStatusBarColor(this, ColorResolver.resolveColor(this, R.color.color_151515), false)
        // Read once, before any change, so switching back always restores the brightness the
        // window had on entry rather than the last value set.
        val originBright = BrightnessUtils.getWindowBrightness(window)
        findViewById<ImageView>(GuardR.id.iv_light_switch).setOnClickListener {

            // isLightMode starts false, matching the dark state set above, so the first tap turns
            // the page white.
            if (isLightMode()) {
                //  切换为黑色背景与状态栏，恢复原亮度
                StatusBarHelper.setStatusBarColor(this, ColorResolver.resolveColor(this, R.color.color_151515), false)
                findViewById<ConstraintLayout>(GuardR.id.cl_screen_light).setBackgroundResource(R.color.color_151515)


                BrightnessUtils.setWindowBrightness(window, originBright)
                setLightMode(false)

            } else {
                //  切换为白色背景与状态栏，亮度调到最大
                StatusBarHelper.setStatusBarColor(this, ColorResolver.resolveColor(this, R.color.white), true)
                findViewById<ConstraintLayout>(GuardR.id.cl_screen_light).setBackgroundResource(R.color.white)

                // BrightnessUtils takes 0 to 255 for the window, so 255 is full brightness for
                // this window only, not the system setting.
                BrightnessUtils.setWindowBrightness(window, 255)
                setLightMode(true)

            }
        }

        findViewById<ConstraintLayout>(GuardR.id.cl_back).setOnClickListener {

                finish()

        }
    }



}
