/*
 * Shows a web page in a WebView with JavaScript enabled and hides the loading bar when a page
 * finishes. The back key walks back through the WebView history before closing the screen.
 */
package com.fensatec.proxy.application.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.fensatec.proxy.application.R

/**
 * Shows the page named by the "intent_url" extra (privacy policy, help). Back goes back in the
 * page history first, then closes.
 */
class WebActivity : BaseActivity() {

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val loadingBar = findViewById<ProgressBar>(R.id.pb_loading)
        // Unlike the back key, this row closes at once and skips the page history.
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        webView = findViewById(R.id.wv_content)
        webView?.settings?.javaScriptEnabled = true
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Hidden after the first finished page and never shown again for later pages.
                loadingBar.visibility = View.GONE
            }
        }
        // Without the extra, nothing loads and the loading bar is never hidden.
        intent.getStringExtra("intent_url")?.let { webView?.loadUrl(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
