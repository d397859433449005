/*
 * Turns the camera torch into a strobe whose period follows a vertical slider. A coroutine on the
 * main thread toggles the torch through TorchController and waits between toggles. Each slider
 * change cancels that job through flashJob and starts a new one. Leaving the screen by back press
 * or destroy cancels the job and runs torchOn = true followed by toggle.
 */
package com.valnevex.guard.ui.maginifier

import app.core.callback.BaseActivity
import app.location.weather.ColorResolver
import app.location.weather.StatusBarHelper
import app.location.weather.TorchController

import android.os.Bundle
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.gao.gao.purify.R
import com.valnevex.guard.R as GuardR
import com.valnevex.guard.view.VerticalSeekBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FlashLightActivity : BaseActivity() {

    /**
     * Handle of the running strobe; restartFlash replaces it, so callers cancel the old job first
     * or it would keep toggling.
     */
    private var flashJob: Job? = null

    // Toggles the torch repeatedly, waiting the given milliseconds between toggles
    private fun restartFlash(duration: Int) {
        // Dispatchers.Main keeps the toggles on the UI thread, and delay suspends rather than
        // blocks, which is also the point where cancel takes effect. With 500 the torch changes
        // state every 500 ms, one full on-off cycle per second.
        flashJob = GlobalScope.launch(Dispatchers.Main) {
            TorchController.toggle()
            delay((duration).toLong())
            while (true) {
                TorchController.toggle()
                delay((duration).toLong())
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        flashJob?.cancel()
        // The torch flag is set to true just before toggle, the same pair of steps used in
        // onDestroy.
        TorchController.torchOn = true
        TorchController.toggle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flash_light)
        StatusBarHelper.setStatusBarColor(
            this,
            ColorResolver.resolveColor(this, R.color.color_151515),
            false
        )
        // Starts flashing right away using the slider's first value, with the same 200 ms minimum
        // as the listener, as a zero delay would never let the main thread go.
        restartFlash(maxOf(200, findViewById<VerticalSeekBar>(GuardR.id.vsb_flash_interval).progress))

        findViewById<VerticalSeekBar>(GuardR.id.vsb_flash_interval).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                flashJob?.cancel()
                // Slider values under 200 are raised to 200; for example 120 restarts the strobe
                // at 200 ms, while 800 is used as is.
                if (findViewById<VerticalSeekBar>(GuardR.id.vsb_flash_interval).progress < 200) {
                    restartFlash(200)
                } else {
                    restartFlash(findViewById<VerticalSeekBar>(GuardR.id.vsb_flash_interval).progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        findViewById<ConstraintLayout>(GuardR.id.cl_back).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
        flashJob?.cancel()
        TorchController.torchOn = true
        TorchController.toggle()
    }
}
