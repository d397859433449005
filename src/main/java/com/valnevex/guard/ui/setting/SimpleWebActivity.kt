/*
 * Shows a web page given by the "url" extra, with an optional "title" extra shown in a title bar.
 * The WebView is built in code and added to a container, so onDestroy can detach and destroy it.
 * Links inside the page open in the same view through UrlWebViewClient.
 */
package com.valnevex.guard.ui.setting

import app.core.callback.BaseActivity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.gao.gao.purify.R

class SimpleWebActivity: BaseActivity(), View.OnClickListener {

    private var webView: WebView? = null
    /**
     * Keeps every followed link inside this WebView.
     */
    private val webClient = UrlWebViewClient()
    private var webSettings: WebSettings? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web_view)

        val title = intent.getStringExtra("title")
        // A missing or empty title hides the whole title bar.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_web_title).text = title
        } else {
            findViewById<LinearLayout>(R.id.layout_title).visibility = View.GONE
        }

        webView = WebView(this)
        findViewById<FrameLayout>(R.id.layout_webview).addView(webView)
        webSettings = webView?.settings
        webView?.webViewClient = webClient

        val url = intent.getStringExtra("url")
        if (!TextUtils.isEmpty(url)) {
            // The isEmpty check above guarantees url is non-null here.
            webView?.loadUrl(url!!)
        } else {
            // finish only schedules the close, so the settings and listener below are still
            // applied before the activity goes away.
            finish()
        }

        webSettings?.javaScriptEnabled = true
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.useWideViewPort = false

        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
    }

    // 销毁Webview
    override fun onDestroy() {
        if (webView != null) {
            // Teardown order: load a blank page, stop loading, detach from the container, clear
            // history, destroy, then drop the reference so the null check skips a second pass.
            webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView?.stopLoading()
            (webView?.parent as ViewGroup).removeView(webView)
            webView?.clearHistory()
            webView?.destroy()
            webView = null
        }
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> finish()
        }
    }
}
