/*
 * Shows an about screen with the app version and links to the privacy policy and user terms.
 * onCreate sets the layout and a white status bar, then initViews wires three click targets to
 * onClick.
 */
package com.valnevex.guard.ui.setting

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import app.core.callback.BaseActivity
import app.location.weather.StatusBarHelper
import app.setup.LegalLinks

import com.gao.gao.purify.R
import com.valnevex.guard.app.App

class AboutActivity : BaseActivity(), View.OnClickListener {

    private fun initViews(){

        findViewById<View>(R.id.btn_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_privacy).setOnClickListener(this)
        findViewById<View>(R.id.tv_user_term).setOnClickListener(this)

        // Prefixes the version name with "v"; for example, a version name of 1.2.0 is shown as
        // v1.2.0.
        findViewById<TextView>(R.id.tv_version_name).text = "v${App.instance.getVersionName()}"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> onBackPressed()

            // Both legal links open the same SimpleWebActivity and differ only in the url and
            // title extras, which are passed under the keys "url" and "title".
            R.id.tv_privacy -> {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", LegalLinks.privacyPolicyUrl)
                intent.putExtra("title", getString(R.string.privacy_policy))
                startActivity(intent)
            }

            R.id.tv_user_term -> {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", LegalLinks.termOfUseUrl)
                intent.putExtra("title", getString(R.string.user_term))
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // Status bar colouring must come after setContentView and before initViews looks up the
        // views.
        StatusBarHelper.setStatusBarColor(this@AboutActivity, Color.parseColor("#ffffff"), true)
        initViews()
    }

}
