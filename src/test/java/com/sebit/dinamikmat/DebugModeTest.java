/*
 * Covers the hidden debug entry and its dialog. The bridge's enableDebug toggles the stored flag
 * and the entry's visibility, and the entry opens DebugDialog on the current URL. The dialog's
 * buttons apply a URL, switch to the beta environment by restarting the activity, or close it.
 */
package com.sebit.dinamikmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.data.PrefsStore;
import app.debug.DebugDialog;

import com.sebit.dinamikmat.Activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DebugModeTest extends AppTest {
    /**
     * The tvDebug view, which MainActivity shows only while the debug flag is set.
     */
    View entry;

    @Before
    public void setUp() throws Exception {
        startOnLoginPage();
        entry = activity.findViewById(R.id.tvDebug);
    }

    /**
     * Clicks the entry and returns the dialog it opened, the latest one Robolectric recorded.
     */
    DebugDialog openDialog() {
        entry.performClick();
        return (DebugDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void enableDebugTogglesTheEntryWhichOpensTheDialog() {
        assertEquals(View.GONE, entry.getVisibility());
        // Each call flips the flag: the first shows the entry, and the second hides it again.
        bridge.enableDebug();
        assertTrue(PrefsStore.instance.isDebugEnabled());
        assertEquals(View.VISIBLE, entry.getVisibility());
        DebugDialog dialog = openDialog();
        assertTrue(dialog.isShowing());
        // The URL field starts with the web view's current address, here the login page.
        assertEquals(LOGIN, ((EditText) dialog.findViewById(R.id.etUrl)).getText().toString());
        bridge.enableDebug();
        assertEquals(View.GONE, entry.getVisibility());
    }

    @Test
    public void applyMarksDebugModeThenLoadsTheTrimmedUrl() {
        DebugDialog dialog = openDialog();
        ((EditText) dialog.findViewById(R.id.etUrl)).setText("  https://host.example/debug  ");
        // Apply sets the debugMode sessionStorage flag by script, loads the URL with its
        // surrounding spaces trimmed, and closes the dialog.
        dialog.findViewById(R.id.tvApply).performClick();
        assertEquals("if (typeof(Storage) !== 'undefined') {sessionStorage.setItem('debugMode', 'true');}", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("https://host.example/debug", shadowOf(webView).getLastLoadedUrl());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void betaButtonRestartsOnTheBetaLoginPage() throws Exception {
        DebugDialog dialog = openDialog();
        TextView beta = dialog.findViewById(R.id.tvBetaProd);
        assertEquals("BETAYI AC", beta.getText().toString());
        // The beta switch stores isBetaEnabled, finishes this activity and starts a new
        // MainActivity, which loads the beta login address. Its dialog's button then offers the
        // way back.
        beta.performClick();
        assertTrue(PrefsStore.instance.isBetaEnabled());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity restarted = start(restart);
        idleUntil(() -> shadowOf(restarted.getWebView()).getLastLoadedUrl() != null);
        assertEquals(BETA_LOGIN, shadowOf(restarted.getWebView()).getLastLoadedUrl());
        restarted.findViewById(R.id.tvDebug).performClick();
        assertEquals("Canliyi AC", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBetaProd)).getText().toString());
    }

    @Test
    public void closeDismisses() {
        DebugDialog dialog = openDialog();
        dialog.findViewById(R.id.tvClose).performClick();
        // The dismissal only shows once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
