/*
 * Answers getViewPaths on the UI thread: it reads the string stored under the requested name and
 * passes it to the page as callBridge("viewPaths", value). An unknown name sends an empty string.
 * Entries are written by saveViewPaths.
 */
package app.webbridge;

import app.data.PrefsStore;

import android.webkit.WebView;

import org.json.JSONObject;

public final class ViewPathsTask implements Runnable {
    public final app.webbridge.JsBridge bridge;
    public final String paths;

    public ViewPathsTask(final String paths, final app.webbridge.JsBridge bridge) {
        this.paths = paths;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        final WebView webView = this.bridge.webView;
        if (webView != null) {
            StringBuilder uriBuilder = new StringBuilder();

            uriBuilder.append("callBridge(\"viewPaths\",");
            if (PrefsStore.instance == null) {
                PrefsStore.instance = new PrefsStore();
            }

            PrefsStore prefs = PrefsStore.instance;
            // JSONObject.quote makes the stored value an escaped, double-quoted JS string literal,
            // and the script's result is ignored.
            webView.evaluateJavascript(
                    uriBuilder.append(JSONObject.quote((prefs == null ? new PrefsStore() : prefs).getString(this.paths, ""))).append(")").toString(),
                    null
            );
        }
    }
}
