/*
 * Final logout step, posted by LogoutCookieCallback to the main looper. It calls the page's
 * mobileLogout with an empty argument and then loads the configured login URL, clearing the web
 * view history both before and after the load is issued.
 */
package app.webbridge;

import app.data.AppConfig;

import android.webkit.WebView;

import java.util.Arrays;

public final class LogoutTask implements Runnable {
    public final LogoutCookieCallback callback;

    public LogoutTask(final LogoutCookieCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        final WebView webView = callback.bridge.webView;
        // Produces callBridge('mobileLogout',''), and the result is not awaited.
        final String webViewLogoutBridge = String.format("callBridge('mobileLogout','%s')", Arrays.copyOf(new Object[]{""}, 1));
        webView.evaluateJavascript(webViewLogoutBridge, null);
        this.callback.bridge.webView.clearHistory();

        final WebView webView2 = this.callback.bridge.webView;
        if (AppConfig.instance == null) {
            AppConfig.instance = new AppConfig();
        }

        AppConfig appConfig = AppConfig.instance;
        webView2.loadUrl((appConfig == null ? new AppConfig() : appConfig).buildLoginUrl(null));
        this.callback.bridge.webView.clearHistory();
    }
}
