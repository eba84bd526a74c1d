/*
 * Second step of logout, run once cookie removal reports back. It wipes every stored preference,
 * tells the page to invalidate its notification token for this product, and schedules LogoutTask
 * on the main looper one second later. The Boolean removal result is not checked, so these steps
 * run either way.
 */
package app.webbridge;

import app.data.AppConfig;
import app.data.PrefsStore;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Arrays;

public final class LogoutCookieCallback implements ValueCallback<Boolean> {
    public final JsBridge bridge;

    public LogoutCookieCallback(final JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        // Clearing comes first, so later reads, such as the push token check in callBridgeReady,
        // find nothing stored.
        if (PrefsStore.instance == null) {
            PrefsStore.instance = new PrefsStore();
        }
        PrefsStore prefs = PrefsStore.instance;
        (prefs == null ? new PrefsStore() : prefs).clear();
        WebView webView = bridge.webView;
        Object[] args = new Object[1];
        if (AppConfig.instance == null) {
            AppConfig.instance = new AppConfig();
        }
        AppConfig appConfig = AppConfig.instance;
        AppConfig config = appConfig == null ? new AppConfig() : appConfig;
        // For product code P the argument is ' {  "product":"P"}', placed inside the single quotes
        // of the script below.
        args[0] = new StringBuilder().append(" {  \"product\":\"").append(config.productCodeLazy.getValue()).append("\"}").toString();
        String script = String.format("callBridge('invalidateNotificationAccessToken','%s')", Arrays.copyOf(args, 1));
        webView.evaluateJavascript(script, null);
        // Log out after a short delay.
        new Handler(Looper.getMainLooper()).postDelayed(new LogoutTask(this), 1000L);
    }
}
