/*
 * Exposes methods to page JavaScript through WebView's @JavascriptInterface. Those calls arrive on
 * a WebView background thread, so methods that touch the web view, dialogs or the activity window
 * move that work to the UI thread with runOnUiThread or a main-looper Handler. Replies reach the
 * page by evaluating script that calls the page's callBridge function or a function the page names
 * itself. Preferences and configuration come from the shared PrefsStore and AppConfig singletons,
 * which are created on first use. Logout is a chain: removeAllCookie clears the cookies, then
 * LogoutCookieCallback and LogoutTask clear stored preferences and load the login page.
 */
package app.webbridge;

import app.data.AppConfig;
import app.data.PrefsStore;
import app.data.UrlLauncher;
import app.ui.BaseActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sebit.dinamikmat.Activities.MainActivity;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class JsBridge {
    public final app.ui.BaseActivity activity;
    public final com.sebit.dinamikmat.UIObjects.VCloudWebView webView;

    public JsBridge(app.ui.BaseActivity activity, com.sebit.dinamikmat.UIObjects.VCloudWebView vCloudWebView) {
        this.activity = activity;
        this.webView = vCloudWebView;
    }

    /**
     * The JSON is not parsed here; StartExternalAppTask parses it on the UI thread, and a null
     * argument is dropped.
     */
    @JavascriptInterface
    public final void StartExternalApp(final String json) {
        if (json != null) {
            activity.runOnUiThread(new StartExternalAppTask(json, this));
        }
    }

    /**
     * Called by the page once its bridge is ready. On the UI thread it first sends the device
     * info, and then, only if a push token is stored, sends the notification token payload.
     */
    @JavascriptInterface
    public final void callBridgeReady(String units) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                boolean isMainActivity = activity instanceof MainActivity;

                StringBuilder deviceInfo = new StringBuilder();
                // The device string is "manufacturer,version"; for example, a manufacturer Foo and
                // version 3.1 give "Foo,3.1".
                deviceInfo.append(Build.MANUFACTURER);
                deviceInfo.append(",");

                if (AppConfig.instance == null) {
                    AppConfig.instance = new AppConfig();
                }

                AppConfig appConfig = AppConfig.instance;
                deviceInfo.append((appConfig == null ? new AppConfig() : appConfig).getVersionName());
                Object[] objArr = new Object[]{deviceInfo.toString()};
                // Produces callBridge('setDeviceInfo','Foo,3.1'), and the script's result is
                // discarded through the shared NoOpCallback.
                String deviceInfo2 = String.format("callBridge('setDeviceInfo','%s')", Arrays.copyOf(objArr, objArr.length));
                webView.evaluateJavascript(deviceInfo2, app.webbridge.NoOpCallback.instance);
                if (AppConfig.instance == null) {
                    AppConfig.instance = new AppConfig();
                }
                if (AppConfig.instance == null) {
                    new AppConfig();
                }

                if (PrefsStore.instance == null) {
                    PrefsStore.instance = new PrefsStore();
                }
                PrefsStore prefsStore = PrefsStore.instance;
                // A missing token reads as the default "", so its length is 0 and the token
                // message is skipped entirely.
                if ((prefsStore == null ? new PrefsStore() : prefsStore).getString("push_token", "").length() > 0) {
                    WebView webView = JsBridge.this.webView;
                    Object[] tokenArgs = new Object[1];

                    if (AppConfig.instance == null) {
                        AppConfig.instance = new AppConfig();
                    }

                    appConfig = AppConfig.instance;
                    if (appConfig == null) {
                        appConfig = new AppConfig();
                    }
                    // Builds JSON-like text whose token field wraps the stored token in braces;
                    // for example, token abc ends the text with "token":"{abc}"}.
                    StringBuilder tokenJson = new StringBuilder().append(" {\"platformType\":").append(appConfig.platformNameLazy.getValue())
                            .append(",\"firebaseEnabled\":\"true\", \"version\":\"").append(appConfig.getVersionName())
                            .append("\", \"product\":\"").append(appConfig.productCodeLazy.getValue()).append("\", \"token\":\"{");
                    if (PrefsStore.instance == null) {
                        PrefsStore.instance = new PrefsStore();
                    }
                    PrefsStore tokenPrefs = PrefsStore.instance;
                    // JSONObject.quote turns the whole text into one escaped, double-quoted JS
                    // string, so the page receives a string argument rather than an object
                    // literal.
                    tokenArgs[0] = JSONObject.quote(tokenJson.append((tokenPrefs == null ? new PrefsStore() : tokenPrefs).getString("push_token", "")).append("}\"}").toString());
                    // No extra quotes surround %s here, because quote already supplied them.
                    String tokenScript = String.format("callBridge('setNotificationAccessToken',%s)", Arrays.copyOf(tokenArgs, 1));
                    webView.evaluateJavascript(tokenScript, null);
                }
            }
        });
    }

    /**
     * Only logs the call.
     */
    @JavascriptInterface
    public final void displayAttachment(String trim) {
        Log.e("JSInterface", "displayAttachment");
    }

    /**
     * Loads the given URL in this same web view on the UI thread; a null URL is ignored.
     */
    @JavascriptInterface
    public final void downloadUrl(String url) {
        Log.e("JSInterface", "downloadUrl");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (url != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Has an effect only when the host is MainActivity. The preference is written on the calling
     * bridge thread, and only refreshDebugMode is moved to the UI thread, so it runs after the new
     * value is stored.
     */
    @JavascriptInterface
    public final void enableDebug() {
        if (activity instanceof MainActivity) {
            if (PrefsStore.instance == null) {
                PrefsStore.instance = new PrefsStore();
            }
            PrefsStore prefs = PrefsStore.instance;
            if (prefs == null) {
                prefs = new PrefsStore();
            }
            // Toggle the stored debug flag and let the main screen apply it.
            prefs.putBoolean("isDebugEnabled", !prefs.isDebugEnabled());
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ((MainActivity) activity).refreshDebugMode();
                }
            });
        }
    }

    /**
     * Expects JSON such as {"key":"theme","method":"onPref"} and replies by evaluating
     * onPref("dark") with the stored string, or onPref("") when nothing is stored. Both fields
     * must be non-empty. Bad JSON or a missing field throws inside the try and is swallowed, so
     * the page gets no reply.
     */
    @JavascriptInterface
    public final void getPreferenceValue(final String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String key = jsonObject.getString("key");
                    String method = jsonObject.getString("method");
                    if ((key == null || key.length() == 0) != true && (method == null || method.length() == 0) != true) {
                        if (PrefsStore.instance == null) {
                            PrefsStore.instance = new PrefsStore();
                        }
                        PrefsStore prefs = PrefsStore.instance;
                        // JSONObject.quote escapes the stored value and adds double quotes; the
                        // method name goes in as-is and must name a callable page function.
                        String script = method + "(" + JSONObject.quote((prefs == null ? new PrefsStore() : prefs).getString(key, "")) + ")";
                        webView.evaluateJavascript(script, null);
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Returns a fixed identifier straight to the calling script, with no thread hop, as
     * getSystemName below also does.
     */
    @android.webkit.JavascriptInterface
    public final java.lang.String getProductName() {
        return "androidCrosswalkTablet";
    }

    @android.webkit.JavascriptInterface
    public final java.lang.String getSystemName() {
        return "androidCrosswalkTablet";
    }

    /**
     * Looks up the name through ViewPathsTask on the UI thread; the answer reaches the page later
     * as a viewPaths bridge call, not as a return value.
     */
    @android.webkit.JavascriptInterface
    public final void getViewPaths(java.lang.String name) {
        if (name != null) {
            activity.runOnUiThread(new ViewPathsTask(name, this));
        }
    }

    /**
     * Dismisses the activity's shared progress dialog if it is showing; a dialog that was never
     * created is skipped.
     */
    @android.webkit.JavascriptInterface
    public final void hideAllSpinner() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BaseActivity host = activity;
                Dialog progressDialog = host.progressDialog;
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        Dialog progressDialog2 = host.progressDialog;
                        if (progressDialog2 != null) {
                            progressDialog2.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Behaves the same as hideAllSpinner and acts on the same dialog instance that showSpinner
     * stores on the activity.
     */
    @android.webkit.JavascriptInterface
    public final void hideSpinner() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BaseActivity host = activity;
                Dialog progressDialog = host.progressDialog;
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        Dialog progressDialog2 = host.progressDialog;
                        if (progressDialog2 != null) {
                            progressDialog2.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Enters fullscreen and forces landscape; the portrait and unlock methods clear the fullscreen
     * flag again.
     */
    @android.webkit.JavascriptInterface
    public final void lockOrientationLandscape() {
        Log.e("JSInterface", "lockOrientationLandscape");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Window window = activity.getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
    }

    /**
     * Clears the fullscreen flag set by the landscape lock and forces portrait orientation.
     */
    @android.webkit.JavascriptInterface
    public final void lockOrientationPortraid() {
        Log.e("JSInterface", "lockOrientationPortraid");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Window window = activity.getWindow();
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    /**
     * Only logs the call.
     */
    @android.webkit.JavascriptInterface
    public final void navigateToLoginUrl() {
        Log.e("JSInterface", "navigateToLoginUrl");
    }

    @android.webkit.JavascriptInterface
    public final void openQrReader() {
        // Intentionally does nothing.
    }

    /**
     * Only logs the call.
     */
    @android.webkit.JavascriptInterface
    public final void openScannerForQRLogin() {
        Log.e("JSInterface", "openScannerForQRLogin");
    }

    @android.webkit.JavascriptInterface
    public final void openUrl(String prefix) {
        Log.e("JSInterface", "openUrl");
        if (!StringsKt.startsWith(prefix, "http", false)) {
            prefix = "http://" + prefix;
        }
        String url = prefix;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (UrlLauncher.instance == null) {
                    UrlLauncher.instance = new UrlLauncher();
                }
                Activity host = activity;
                String target = !StringsKt.startsWith(url, "http://", false) && !StringsKt.startsWith(url, "https://", false)
                        ? "http://" + url : url;
                host.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(target)));
            }
        });
    }

    /**
     * Starts the logout chain. Once the cookies are removed, LogoutCookieCallback receives the
     * result and carries on with clearing preferences and running the logout scripts.
     */
    @android.webkit.JavascriptInterface
    public final void removeAllCookie() {
        Log.e("JSInterface", "removeAllCookie");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(new app.webbridge.LogoutCookieCallback(JsBridge.this));
            }
        });
    }

    @android.webkit.JavascriptInterface
    public final void renewSession() {
        Log.e("JSInterface", "renewSession");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // URLEncoder.encode declares a checked UnsupportedEncodingException, which is why
                // the body sits in a try; rethrow passes any throwable on without wrapping it.
                try {
                    WebView currentWebView = webView;
                    StringBuilder loginUrl = new StringBuilder();
                    if (AppConfig.instance == null) {
                        AppConfig.instance = new AppConfig();
                    }

                    AppConfig appConfig = AppConfig.instance;
                    loginUrl.append((appConfig == null ? new AppConfig() : appConfig).buildLoginUrl(null));
                    loginUrl.append("&sessionRedirectUrl=");
                    loginUrl.append(URLEncoder.encode(webView.getUrl(), "utf-8"));
                    currentWebView.loadUrl(loginUrl.toString());
                    // Posted so the clear runs in a later main-looper turn, after loadUrl has been
                    // issued.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            webView.clearHistory();
                        }
                    });
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows a checked exception unchanged without declaring it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is erased at runtime, so the original throwable object is the one
                // thrown.
                throw (T) thrown;
            }
        });
    }

    @android.webkit.JavascriptInterface
    public final void runApplication(final String bridgeUrl) {
        Log.e("JSInterface", "runApplication");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Objects.requireNonNull(activity);
            }
        });
    }

    /**
     * Expects "key|value": the first piece becomes the key and the second the value. For example,
     * "home|/a/b" stores "/a/b" under "home", which getViewPaths("home") later reads. With limit 0
     * there is no split cap, so "k|a|b" stores "a" and drops "b". This runs on the bridge thread.
     */
    @android.webkit.JavascriptInterface
    public final void saveViewPaths(String str) {
        if (str != null) {
            List list = StringsKt.split(str, new String[]{"|"}, false, 0);
            if (PrefsStore.instance == null) {
                PrefsStore.instance = new PrefsStore();
            }
            PrefsStore var = PrefsStore.instance;
            if (var == null) {
                var = new PrefsStore();
            }
            var.putString((String) list.get(0), (String) list.get(1));
        }
    }

    /**
     * Expects {"key":...,"value":...}. An empty key skips the write, and bad JSON or a missing
     * field is swallowed. The history clear that follows is posted to the main looper in every
     * case, because WebView methods must run on the UI thread.
     */
    @android.webkit.JavascriptInterface
    public final void setPreferenceValue(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String key = jsonObject.getString("key");
            String value = jsonObject.getString("value");
            if ((key == null || key.length() == 0) != true) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = new PrefsStore();
                }
                PrefsStore var5 = PrefsStore.instance;
                PrefsStore var4 = var5 == null ? new PrefsStore() : var5;

                var4.putString(key, value);
            }
        } catch (Exception ex) {
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                webView.clearHistory();
            }
        });
    }

    /**
     * Creates the progress dialog on first use and keeps it on the activity, so later show and
     * hide calls act on the same instance. It is made non-cancelable so the Back key cannot
     * dismiss it, and show is skipped when it is already visible.
     */
    @android.webkit.JavascriptInterface
    public final void showSpinner() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BaseActivity host = activity;
                Dialog progressDialog = host.progressDialog;
                if (progressDialog == null) {
                    host.progressDialog = new ProgressDialog(host);
                }

                progressDialog = host.progressDialog;
                if (progressDialog != null) {
                    progressDialog.setCancelable(false);
                }

                progressDialog = host.progressDialog;
                if (!progressDialog.isShowing()) {
                    progressDialog = host.progressDialog;
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Clears fullscreen and hands the orientation choice back to the system.
     */
    @android.webkit.JavascriptInterface
    public final void unlockOrientation() {
        Log.e("JSInterface", "unlockOrientation");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Window window = activity.getWindow();
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        });
    }

    /**
     * Only logs the requested zoom option.
     */
    @android.webkit.JavascriptInterface
    public final void zoomOperations(String zoomOption) {
        Log.e("JSInterface", "zoomOperation=" + zoomOption);
    }
}
