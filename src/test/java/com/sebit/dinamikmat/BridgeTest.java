/*
 * Drives the page-facing side of the running app. Each test starts MainActivity on its login page,
 * then calls the web view client, chrome client or JsBridge that MainActivity installed. It checks
 * the effects through Robolectric shadows: evaluated scripts, loaded URLs, queued downloads,
 * started intents, stored preferences and window state.
 */
package com.sebit.dinamikmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import app.data.PrefsStore;

import com.karumi.dexter.DexterActivity;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/** The page's calls and the web view's clients, through the started app's own bridge and clients. */
public class BridgeTest extends AppTest {
    /**
     * A page on the login host whose query names this package; navigating to it twice is what
     * trims the stored credentials.
     */
    static final String PACKAGE_URL = "https://www.login-portal.example/home?packageName=com.sebit.dinamikmat";

    @Before
    public void setUp() throws Exception {
        startOnLoginPage();
    }

    /**
     * A main-frame GET with a user gesture and no headers, the shape of a tapped link, so
     * shouldOverrideUrlLoading sees an ordinary top-level navigation.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Reads back the client MainActivity set, so tests exercise the app's own instance.
     */
    WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    @Test
    public void pageFinishedSetsTheVersionAndClearsHistoryOnLogin() {
        // Any finished page gets the version script, guarded by typeof so a page without
        // setAppVersion doesn't throw; off the login page, history is left alone.
        client().onPageFinished(webView, "https://host.example/home");
        assertEquals("if(typeof setAppVersion != 'undefined'){ setAppVersion('1.0'); }", shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(shadowOf(webView).wasClearHistoryCalled());
        // Finishing on the exact login address clears history, so Back can't return to pages from
        // before login.
        client().onPageFinished(webView, LOGIN);
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
    }

    @Test
    public void reportLinkDownloadsWithTheSessionCookieAndAsksForStorageBeforeQ() {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // The stored sid becomes the download's Cookie header, checked below as the pair Cookie
        // and sid=s1.
        PrefsStore.instance.putString("sid", "s1");
        // Taken before the call, so the title's timestamp, in seconds, must be at most a few
        // seconds later.
        long seconds = System.currentTimeMillis() / 1000;
        // Both links are taken over (true) instead of loaded, and each becomes a DownloadManager
        // request. A /report/ link is titled Ders-rapor- plus the epoch seconds; a .pdf link is
        // titled Ders- plus digits and .pdf.
        assertTrue(client().shouldOverrideUrlLoading(webView, request("https://host.example/report/file?name=rapor")));
        assertTrue(client().shouldOverrideUrlLoading(webView, request("https://host.example/docs/a.pdf")));
        assertEquals(2, downloads.getRequestCount());
        String report = shadowOf(downloads.getRequest(0)).getTitle().toString();
        // substring(11) drops the 11 characters of Ders-rapor-, leaving the seconds; for example
        // Ders-rapor-42 gives 42.
        assertTrue(report, report.matches("Ders-rapor-\\d+") && Long.parseLong(report.substring(11)) - seconds < 5);
        assertTrue(shadowOf(downloads.getRequest(1)).getTitle().toString().matches("Ders-\\d+\\.pdf"));
        // The file is saved under a Downloads directory with the same name as its title.
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/" + report));
        assertTrue(shadowOf(downloads.getRequest(0)).getRequestHeaders().contains(new Pair<>("Cookie", "sid=s1")));

        // Below Q (here P, API 28) the client first asks for storage permission: Dexter's activity
        // starts and no third request is queued, so the count stays 2. The finally block restores
        // SDK_INT even if the call throws, since the field is static and later tests read it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            assertTrue(client().shouldOverrideUrlLoading(webView, request("https://host.example/report/file?name=rapor")));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertEquals(DexterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, downloads.getRequestCount());
    }

    @Test
    public void secondNavigationToThePackageTrimsCredentials() {
        // The client remembers the first navigation to this URL. That one is left to the web view
        // (false) and keeps the credentials unchanged.
        PrefsStore.instance.putString("credentials", "a|b|c");
        assertFalse(client().shouldOverrideUrlLoading(webView, request(PACKAGE_URL)));
        assertEquals("a|b|c", PrefsStore.instance.getString("credentials", ""));
        // The repeat cuts the stored value after its first separator, so a|b|c becomes a|.
        client().shouldOverrideUrlLoading(webView, request(PACKAGE_URL));
        assertEquals("a|", PrefsStore.instance.getString("credentials", ""));
    }

    @Test
    public void fileChooserHandsThePickOrNullToThePage() {
        List<Uri[]> picks = new ArrayList<>();
        // Returning true means the chrome client keeps the callback; it launches a chooser titled
        // Dosya seç that wraps a GET_CONTENT intent. The chooser params are passed as null.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, picks::add, null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Dosya seç", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // A picked file reaches the callback as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertEquals(Uri.parse("content://files/1"), picks.get(0)[0]);

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, picks::add, null);
        // A cancel still answers the callback, with null, so the page isn't left waiting.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(picks.get(1));
    }

    @Test
    public void preferencesAreStoredAndHandedToThePage() {
        // Values arrive as JSON with key and value. The entry with an empty key is dropped, so
        // nothing is stored under the empty key.
        bridge.setPreferenceValue("{\"key\":\"theme\",\"value\":\"dark\"}");
        bridge.setPreferenceValue("{\"key\":\"\",\"value\":\"lost\"}");
        assertEquals("dark", PrefsStore.instance.getString("theme", ""));
        assertEquals("none", PrefsStore.instance.getString("", "none"));
        // The reply calls the method named in the request with the stored value as a quoted
        // string, here onTheme with "dark".
        bridge.getPreferenceValue("{\"key\":\"theme\",\"method\":\"onTheme\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onTheme(\"dark\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void viewPathsAreStoredAndHandedToThePage() {
        // The path string is split at | into key lesson and value unit-3. Reading by key sends the
        // value back through callBridge with the tag viewPaths, and no looper idle is needed
        // before checking it.
        bridge.saveViewPaths("lesson|unit-3");
        bridge.getViewPaths("lesson");
        assertEquals("callBridge(\"viewPaths\",\"unit-3\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void spinnerShowsAndHides() {
        // Each show reuses the same non-cancelable progressDialog, and hideAllSpinner closes it
        // just as hideSpinner does.
        bridge.showSpinner();
        Dialog spinner = activity.progressDialog;
        assertTrue(spinner.isShowing());
        assertFalse(shadowOf(spinner).isCancelable());
        bridge.hideSpinner();
        assertFalse(spinner.isShowing());
        bridge.showSpinner();
        bridge.hideAllSpinner();
        assertFalse(spinner.isShowing());
    }

    @Test
    public void orientationLocksAndUnlocks() {
        // Landscape also turns on fullscreen; portrait turns it off, and so does unlocking.
        bridge.lockOrientationLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        bridge.lockOrientationPortraid();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bridge.lockOrientationLandscape();
        bridge.unlockOrientation();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void openUrlViewsTheLinkWithASchemeAdded() {
        bridge.openUrl("example.com/a");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/a", view.getDataString());
        bridge.openUrl("https://example.com/b");
        assertEquals("https://example.com/b", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startExternalAppOpensTheInstalledAppOrItsStorePage() {
        // Registering the package makes it count as installed. An installed app opens via its
        // scheme plus ://, or via androidScheme as given. A missing app opens its market details
        // page. An installed app with neither key starts nothing.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        bridge.StartExternalApp("{\"scheme\":\"other\",\"packageName\":\"com.example.other\"}");
        assertEquals("other://", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.StartExternalApp("{\"androidScheme\":\"other://open\",\"packageName\":\"com.example.other\"}");
        assertEquals("other://open", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.StartExternalApp("{\"scheme\":\"missing\",\"packageName\":\"com.example.missing\"}");
        assertEquals("market://details?id=com.example.missing", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge.StartExternalApp("{\"packageName\":\"com.example.other\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logoutClearsEverythingThenReturnsToLogin() {
        // Logout runs in two steps. At once it clears cookies and the stored sid and tells the
        // page to invalidate its notification token, product 14, while staying on the current
        // page. A delayed step, reached by advancing the clock one second, calls mobileLogout,
        // loads the login page and clears history.
        CookieManager.getInstance().setCookie("https://host.example", "sid=s1");
        PrefsStore.instance.putString("sid", "s1");
        // Loading a page first tells the immediate step, which leaves this URL loaded, apart from
        // the delayed one.
        webView.loadUrl("https://host.example/home");
        bridge.removeAllCookie();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CookieManager.getInstance().getCookie("https://host.example"));
        assertEquals("", PrefsStore.instance.getString("sid", ""));
        assertEquals("callBridge('invalidateNotificationAccessToken',' {  \"product\":\"14\"}')", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("https://host.example/home", shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("callBridge('mobileLogout','')", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals(LOGIN, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
    }

    @Test
    public void renewSessionAndDownloadUrlLoadPages() throws Exception {
        bridge.downloadUrl("https://host.example/page?a=1");
        assertEquals("https://host.example/page?a=1", shadowOf(webView).getLastLoadedUrl());
        bridge.renewSession();
        assertEquals(LOGIN + "&sessionRedirectUrl=" + URLEncoder.encode("https://host.example/page?a=1", "utf-8"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void productAndSystemNames() {
        // Both names are the same fixed string.
        assertEquals("androidCrosswalkTablet", bridge.getProductName());
        assertEquals("androidCrosswalkTablet", bridge.getSystemName());
    }
}
