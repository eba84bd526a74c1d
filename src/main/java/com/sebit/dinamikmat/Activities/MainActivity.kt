/*
 * Hosts the app's pages in one web view. onCreate enables scripts and DOM storage, installs the
 * page client, the file-chooser chrome client and the script bridge, then checks the connection
 * before loading anything. The check runs on its own thread. Its callback passes either outcome,
 * with or without an exception, through a runnable to onConnectionChecked, which shows the
 * no-internet dialog or loads the login address from AppConfig.
 */
package com.sebit.dinamikmat.Activities

import android.os.Bundle
import android.view.View
import app.data.AppConfig
import app.data.CallbackRunnable
import app.data.PrefsStore
import app.data.SingletonHolder
import app.data.UnknownHostCallbackRunnable
import app.data.UrlCheckThread
import app.debug.DebugDialog
import app.ui.BaseActivity
import app.ui.WebViewLoader
import app.webbridge.CustomWebViewClient
import app.webbridge.FileChooserChromeClient
import app.webbridge.JsBridge
import com.sebit.dinamikmat.R
import com.sebit.dinamikmat.UIObjects.VCloudWebView

class MainActivity : BaseActivity() {
    lateinit var webView: VCloudWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = CustomWebViewClient(webView)
        webView.webChromeClient = FileChooserChromeClient(this, webView)
        // The bridge is added before the first loadUrl, which only follows the connection check,
        // so the first page already finds it.
        webView.addJavascriptInterface(JsBridge(this, webView), "JSInterface")
        findViewById<View>(R.id.tvDebug).setOnClickListener {
            DebugDialog(this, webView.url ?: "", WebViewLoader(this)).show()
        }
        refreshDebugMode()
        retryConnection()
    }

    /**
     * Reads the stored flag on each call, so calling this again after the flag changes shows or
     * hides the entry.
     */
    fun refreshDebugMode() {
        findViewById<View>(R.id.tvDebug).visibility = if (PrefsStore.instance.isDebugEnabled()) View.VISIBLE else View.GONE
    }

    override fun retryConnection() {
        // Later retries reuse the holder created here.
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = SingletonHolder()
        }
        UrlCheckThread(SingletonHolder.instance) { exception ->
            if (exception == null) CallbackRunnable(::onConnectionChecked).run()
            else UnknownHostCallbackRunnable(exception, ::onConnectionChecked).run()
        }.start()
    }

    // true: no internet, false: the login page
    private fun onConnectionChecked(noInternet: Boolean) {
        if (noInternet) showNoInternetDialog() else webView.loadUrl(AppConfig.instance.buildLoginUrl(null))
    }
}
