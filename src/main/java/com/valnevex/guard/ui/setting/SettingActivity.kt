/*
 * Settings menu whose rows are all dispatched through one onClick. About and feedback open their
 * own activities, check-update only shows a toast with the latest-version hint, and back goes
 * through the standard onBackPressed.
 */
package com.valnevex.guard.ui.setting

import app.core.callback.BaseActivity
import app.location.weather.StatusBarHelper

import widget.toast.util.ToastUtils

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.gao.gao.purify.R
import com.valnevex.guard.app.App

class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // White status bar to match the white screen, as on the feedback screen.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), true)

        setupListeners()
    }

    private fun setupListeners(){
        findViewById<View>(R.id.item_about_us).setOnClickListener(this)
        findViewById<View>(R.id.item_feed_back).setOnClickListener(this)
        findViewById<View>(R.id.item_check_update).setOnClickListener(this)
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.item_about_us -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.item_feed_back -> startActivity(Intent(this, FeedBackActivity::class.java))
            R.id.item_check_update -> ToastUtils.makeText(App.appContext, getString(R.string.latest_version_hint)).show()
            R.id.btn_back -> onBackPressed()
        }
    }
}
