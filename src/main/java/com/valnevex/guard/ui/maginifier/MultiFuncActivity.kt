/*
 * Hub screen for the light tools. Taps open the color, flash, screen, alarm and warning screens,
 * the back controls finish it, and the SOS entry switches a torch blink pattern on or off in
 * place. toggleSos uses sosActive to pick between two branches: one restyles the button and
 * launches a main-thread coroutine that drives TorchController, the other stops it. blinkEnabled
 * is read by the running loop once per cycle, and onPause and onDestroy stop the pattern when the
 * screen goes away.
 */
package com.valnevex.guard.ui.maginifier

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.callback.BaseActivity
import app.location.weather.TorchController
import com.gao.gao.purify.R
import com.valnevex.guard.R as GuardR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MultiFuncActivity: BaseActivity(), View.OnClickListener {

    /**
     * True while the SOS pattern runs; toggleSos reads it to choose the stop or start branch and
     * flips it at the end of that branch.
     */
    private var sosActive = false

    /**
     * Holds the blink coroutine so the stop branch, onPause and onDestroy can cancel it; null
     * until SOS is first started.
     */
    private var blinkJob : Job? =null
    /**
     * Checked only at the top of each cycle, so clearing it alone would let the current cycle
     * finish, which is why the stop branch also cancels the job.
     */
    private var blinkEnabled = true

    private fun init() {
        findViewById<TextView>(GuardR.id.tv_color_light).setOnClickListener(this)
        findViewById<TextView>(GuardR.id.tv_flash_light).setOnClickListener(this)
        findViewById<TextView>(GuardR.id.tv_screen_light).setOnClickListener(this)

        findViewById<TextView>(GuardR.id.tv_alarm_light).setOnClickListener(this)
        findViewById<TextView>(GuardR.id.tv_warn_light).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(GuardR.id.tv_back).setOnClickListener(this)

        findViewById<TextView>(GuardR.id.tv_sos).setOnClickListener(this)


    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onClick(p0: View?) {
        // Each branch compares the clicked view by identity with a view looked up again by id; the
        // first match wins.
        when{
            p0==findViewById<TextView>(GuardR.id.tv_color_light)->{
                startActivity(Intent(this,ColorLightActivity::class.java))
            }
            p0==findViewById<TextView>(GuardR.id.tv_flash_light)->{
                startActivity(Intent(this,FlashLightActivity::class.java))
            }
            p0==findViewById<TextView>(GuardR.id.tv_screen_light)->{
                startActivity(Intent(this,ScreenLightActivity::class.java))
            }
            p0==findViewById<TextView>(GuardR.id.tv_alarm_light)->{
                startActivity(Intent(this,AlarmLightActivity::class.java))
            }
            p0==findViewById<TextView>(GuardR.id.tv_warn_light)->{
                startActivity(Intent(this,WarnLightActivity::class.java))
            }
            p0==findViewById<ImageView>(GuardR.id.iv_back)||p0==findViewById<TextView>(GuardR.id.tv_back)->{
                finish()
            }
            p0==findViewById<TextView>(GuardR.id.tv_sos)->{
                toggleSos()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_func)
        init()

    }

    fun toggleSos() {
        if (sosActive) {
            //停止sos
            blinkEnabled=false
            // Cancelling ends the loop at its next delay instead of after the rest of the cycle.
            blinkJob?.cancel()
            val startSos = resources.getDrawable(R.mipmap.icon_sos)
            startSos.setBounds(0, 0, startSos.minimumWidth, startSos.minimumHeight)
            findViewById<TextView>(GuardR.id.tv_sos)
                .setCompoundDrawables(null, startSos, null, null)
            findViewById<TextView>(GuardR.id.tv_sos)
                .setBackground(resources.getDrawable(R.drawable.bg_white_r16))
            findViewById<TextView>(GuardR.id.tv_sos)
                .setTextColor(resources.getColor(R.color.color_3a3a3a))
            // Called after cancelling, so no later toggle from the loop can switch the torch back
            // on.
            TorchController.turnOff()
            sosActive = false

        } else {
            //启动sos
            blinkEnabled=true
            val stopSos = resources.getDrawable(R.mipmap.icon_sos_whitr)
            stopSos.setBounds(0, 0, stopSos.minimumWidth, stopSos.minimumHeight)
            findViewById<TextView>(GuardR.id.tv_sos)
                .setCompoundDrawables(null, stopSos, null, null)
            findViewById<TextView>(GuardR.id.tv_sos)
                .setBackground(resources.getDrawable(R.drawable.bg_474748_r16))
            findViewById<TextView>(GuardR.id.tv_sos)
                .setTextColor(resources.getColor(R.color.white))
            sosActive = true
            // Runs on the main dispatcher, so torch calls and delays share the UI thread; delay
            // suspends rather than blocks, and the job is not tied to the activity unless
            // cancelled.
            blinkJob = GlobalScope.launch(Dispatchers.Main) {
                // One cycle is seven toggles 150 ms apart, then one turnOn and a 600 ms wait,
                // about 1650 ms per cycle.
                while (isBlinkEnabled()) {
                    // 连续 7 次，每次间隔 150ms

                        repeat(7) {
                            TorchController.toggle()
                            delay(150)

                        }
                    TorchController.turnOn()
                    delay(600) // 闪烁间隔

                }
            }
            blinkJob?.start()

        }


    }

    private fun isBlinkEnabled():Boolean{
        return blinkEnabled
    }
    override fun onDestroy() {
        super.onDestroy()
        // GlobalScope does not stop with this activity, so the job is cancelled here and the torch
        // is switched off explicitly.
        blinkJob?.cancel()
        TorchController.turnOff()
    }

    override fun onPause() {
        super.onPause()
        blinkJob?.cancel()
        // Forcing the flag to true makes toggleSos take the stop branch whether or not SOS was
        // running, so leaving the screen always resets the button and turns the torch off.
        sosActive=true
        toggleSos()
    }
}
