/*
 * Parses the page's JSON request on the UI thread and asks the host activity to open another app.
 * A packageName is needed together with either scheme or, as a fallback, androidScheme. When both
 * are present scheme wins, so {"scheme":"a:","androidScheme":"b:","packageName":"p"} opens with
 * a:. Missing fields end the task silently, while JSON errors and exceptions from openApp are
 * printed and swallowed.
 */
package app.webbridge;

import app.ui.BaseActivity;

import java.util.Objects;

import org.json.JSONObject;

public final class StartExternalAppTask implements Runnable {
    public final String json;

    public final JsBridge bridge;

    public StartExternalAppTask(final String json, final JsBridge bridge) {
        this.json = json;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        BaseActivity host = this.bridge.activity;
        final String data = this.json;
        Objects.requireNonNull(host);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.has("scheme") || !jsonObject.has("packageName")) {
                if (!jsonObject.has("androidScheme") || !jsonObject.has("packageName")) {
                    return;
                }

                String androidScheme = jsonObject.getString("androidScheme");
                String packageName = jsonObject.getString("packageName");
                host.openApp(androidScheme, packageName);
                return;
            }

            String scheme = jsonObject.getString("scheme");
            String packageName = jsonObject.getString("packageName");
            host.openApp(scheme, packageName);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
}
