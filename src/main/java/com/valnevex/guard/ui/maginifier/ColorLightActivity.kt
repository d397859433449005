/*
 * Fills the screen with one solid colour chosen from a row of buttons, so the phone serves as a
 * coloured light. Each colour button sets both the background of cl_color_bg and the status bar to
 * the same colour resource, which keeps the two matched; the status bar starts out white in
 * onCreate. Only the red button also raises the window brightness, to the top of the 0 to 255
 * scale, and that level stays for colours picked later until the activity ends. The back area and
 * the system back key both finish the activity.
 */
package com.valnevex.guard.ui.maginifier

import app.core.callback.BaseActivity
import com.blankj.utilcode.util.BrightnessUtils.setWindowBrightness
import app.location.weather.ColorResolver
import app.location.weather.StatusBarHelper

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gao.gao.purify.R
import com.valnevex.guard.R as GuardR

import kotlin.properties.Delegates

class ColorLightActivity : BaseActivity(), View.OnClickListener {

    /**
     * Delegates.notNull throws IllegalStateException if mLayout is read before a value is
     * assigned.
     */
    private var mLayout: Int by Delegates.notNull()

    /**
     * All seven views, the back area among them, share this activity's onClick.
     */
    private fun bindColorButtons() {
        findViewById<ImageView>(GuardR.id.iv_color_red).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_color_purple).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_color_blue).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_color_blue2).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_color_green).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_color_yellow).setOnClickListener(this)
        findViewById<ConstraintLayout>(GuardR.id.cl_back).setOnClickListener(this)
    }

    /**
     * finish is called after the default back handling, which on its own already finishes the
     * activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


    override fun onClick(v: View?) {
        // Views are matched by identity against the ones found for each id; a click from any other
        // view falls through to the empty else.
        when {
            v == findViewById<ImageView?>(GuardR.id.iv_color_red) -> {
                // Brightness 255 is the highest value on the BrightnessUtils scale and applies to
                // this window only.
                setWindowBrightness(window, 255)
                StatusBarHelper.setStatusBarColor(
                    this,
                    ColorResolver.resolveColor(this, R.color.color_color_red),
                    false
                )
                findViewById<ConstraintLayout>(GuardR.id.cl_color_bg).setBackgroundResource(R.color.color_color_red)
            }

            v == findViewById<ImageView?>(GuardR.id.iv_color_purple) -> {
                StatusBarHelper.setStatusBarColor(
                    this,
                    ColorResolver.resolveColor(this, R.color.color_color_purple),
                    false
                )
                findViewById<ConstraintLayout>(GuardR.id.cl_color_bg).setBackgroundResource(R.color.color_color_purple)
            }

            v == findViewById<ImageView?>(GuardR.id.iv_color_blue) -> {
                StatusBarHelper.setStatusBarColor(
                    this,
                    ColorResolver.resolveColor(this, R.color.color_color_blue),
                    false
                )
                findViewById<ConstraintLayout>(GuardR.id.cl_color_bg).setBackgroundResource(R.color.color_color_blue)
            }

            v == findViewById<ImageView?>(GuardR.id.iv_color_blue2) -> {
                StatusBarHelper.setStatusBarColor(
                    this,
                    ColorResolver.resolveColor(this, R.color.color_color_blue2),
                    false
                )
                findViewById<ConstraintLayout>(GuardR.id.cl_color_bg).setBackgroundResource(R.color.color_color_blue2)
            }

            v == findViewById<ImageView?>(GuardR.id.iv_color_green) -> {
                StatusBarHelper.setStatusBarColor(
                    this,
                    ColorResolver.resolveColor(this, R.color.color_color_green),
                    false
                )
                findViewById<ConstraintLayout>(GuardR.id.cl_color_bg).setBackgroundResource(R.color.color_color_green)
            }

            v == findViewById<ImageView?>(GuardR.id.iv_color_yellow) -> {
                StatusBarHelper.setStatusBarColor(
                    this,
                    ColorResolver.resolveColor(this, R.color.color_color_yellow),
                    false
                )
                findViewById<ConstraintLayout>(GuardR.id.cl_color_bg).setBackgroundResource(R.color.color_color_yellow)
            }

            v == findViewById<ConstraintLayout?>(GuardR.id.cl_back) -> {
                finish()
            }

            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_light)

        // Sets the status bar to white before any colour is picked.
        StatusBarHelper.setStatusBarColor(
            this,
            ColorResolver.resolveColor(this, R.color.white),
            false
        )

        bindColorButtons()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
