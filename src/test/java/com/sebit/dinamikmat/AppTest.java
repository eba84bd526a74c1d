package com.sebit.dinamikmat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sebit.dinamikmat.Activities.MainActivity;
import com.sebit.dinamikmat.UIObjects.VCloudWebView;

import app.webbridge.JsBridge;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher intent, as Android does, with the names the JVM resolves set by the test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String LOGIN = "https://www.login-portal.example/webview-login.jsp?packageName=com.sebit.dinamikmat";
    static final String BETA_LOGIN = "https://test.login-portal.example/beta/VCollabSite/webview-login.jsp?packageName=com.sebit.dinamikmat";

    /** With google.com at 127.0.0.1 the check meets a refused connection; without it, an unknown host. */
    static void resolveGoogle(boolean resolves) throws Exception {
        Files.writeString(Path.of(System.getProperty("jdk.net.hosts.file")), resolves ? "127.0.0.1 google.com\n" : "");
    }

    static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The started app on its login page, and the bridge that MainActivity gave its web view. */
    MainActivity activity;
    VCloudWebView webView;
    JsBridge bridge;

    void startOnLoginPage() throws Exception {
        resolveGoogle(true);
        activity = start(launchIntent());
        webView = activity.getWebView();
        idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("JSInterface");
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
