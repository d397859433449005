package com.valnevex.guard.ui.setting

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps link clicks inside the same WebView instead of handing them to another app.
 */
class UrlWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // 当从web页面连接到另外的web页面时会调用此方法，传入的参数即为要跳转到的页面的url。
        // 我们可以写一定的条件来决定是加载用此WebView来显示这个新的页面，还是从外部启动一个默认的浏览器来显示该页面。
        // 这里都是直接调用WebView加载来显示
        if (url != null) {
            // Loads the new URL in this view, and true stops the WebView from also going on with
            // the original navigation.
            view?.loadUrl(url)
        }
        return true
    }
}
