/*
 * Covers the connection check that MainActivity runs before its first load. The launcher reaches
 * MainActivity, and a reachable check opens the normal login page, or the beta one when that is
 * stored. An unknown host brings up the dialog whose buttons retry or quit, and any HTTP answer
 * counts as reachable.
 */
package com.sebit.dinamikmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sebit.dinamikmat.Activities.MainActivity;
import com.sebit.dinamikmat.Utils.AppDelegate;

import app.data.PrefsStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {
    /**
     * Read on every connection, so changing it redirects later checks without replacing the
     * factory, which the JVM accepts only once; handlerSet guards that single install.
     */
    static int answer;
    static boolean handlerSet;

    /** The check's HTTPS answer: {@code code}, or while it is 0 a connection to the host's port 443, as before. */
    static void answerChecksWith(int code) {
        answer = code;
        if (handlerSet) return;
        handlerSet = true;
        // Only https is intercepted; returning null leaves every other protocol to the JVM's
        // default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    @Override
                    public int getResponseCode() throws IOException {
                        if (answer == 0) new Socket(url.getHost(), 443).close();
                        return answer;
                    }
                    @Override public void connect() {}
                    @Override public void disconnect() {}
                    @Override public boolean usingProxy() { return false; }
                };
            }
        });
    }

    @Test
    public void launcherIntentOpensTheLoginPageOrTheBetaOneWhenStored() throws Exception {
        assertEquals(MainActivity.class.getName(), launchIntent().getComponent().getClassName());
        startOnLoginPage();
        assertEquals(LOGIN, shadowOf(webView).getLastLoadedUrl());
        // Running AppDelegate.onCreate again rebuilds PrefsStore and AppConfig, after which the
        // next start loads the beta address.
        PrefsStore.instance.putBoolean("isBetaEnabled", true);
        ((AppDelegate) RuntimeEnvironment.getApplication()).onCreate();
        startOnLoginPage();
        assertEquals(BETA_LOGIN, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void unknownHostShowsTheDialogWhichRetriesOrFinishes() throws Exception {
        // With google.com unresolvable the check fails on an unknown host. The positive button
        // retries, which fails again and shows a fresh dialog, and the negative one finishes the
        // activity.
        resolveGoogle(false);
        MainActivity activity = start(launchIntent());
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(first).getMessage().toString().startsWith("Uygulamayı kullanabilmen için"));
        assertEquals("KONTROL ET", first.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertEquals("VAZGEÇ", second.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCheckThatGetsAnAnswerOpensTheLoginPage() throws Exception {
        try {
            // Both a success and a server error lead to the login page, since any response code
            // means the network is up.
            for (int code : new int[] {200, 500}) {
                answerChecksWith(code);
                startOnLoginPage();
                assertEquals(LOGIN, shadowOf(webView).getLastLoadedUrl());
            }
        } finally {
            // Resets to the socket path, since the factory stays installed for the rest of the
            // JVM's tests.
            answerChecksWith(0);
        }
    }
}
