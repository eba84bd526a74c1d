/*
 * Checks the messaging side of startup and of the bridge-ready call. A push token is stored and
 * topics are subscribed as the app starts. callBridgeReady then hands the page the token, or the
 * device info when there is none.
 */
package com.sebit.dinamikmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;

import app.data.PrefsStore;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends AppTest {
    @Test
    public void startStoresTheTokenAndSubscribesToTopics() throws Exception {
        startOnLoginPage();
        assertFalse(PrefsStore.instance.getString("push_token", "").isEmpty());
        // Subscriptions are seen through the FirebaseMessaging log tag, one line per topic.
        List<String> logs = ShadowLog.getLogsForTag("FirebaseMessaging").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(logs.contains("subscribed to all"));
        assertTrue(logs.contains("subscribed to aos"));
    }

    @Test
    public void bridgeReadySendsDeviceInfoAndTheStoredToken() throws Exception {
        startOnLoginPage();
        String token = PrefsStore.instance.getString("push_token", "");
        // The token sits in braces inside a JSON string whose quotes are backslash-escaped, after
        // version 1.0 and product 14.
        bridge.callBridgeReady("");
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("callBridge('setNotificationAccessToken',"));
        assertTrue(script, script.contains("\\\"version\\\":\\\"1.0\\\", \\\"product\\\":\\\"14\\\", \\\"token\\\":\\\"{" + token + "}\\\""));

        // An empty stored token switches the reply to setDeviceInfo with the manufacturer and the
        // version.
        PrefsStore.instance.putString("push_token", "");
        bridge.callBridgeReady("");
        assertEquals("callBridge('setDeviceInfo','" + Build.MANUFACTURER + ",1.0')", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
