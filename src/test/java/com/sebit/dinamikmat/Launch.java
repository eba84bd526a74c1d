/*
 * Starts the app as a launch would and prints whichever outcome comes first, the loaded login URL
 * or the no-connection dialog's message. It asserts nothing beyond the wait.
 */
package com.sebit.dinamikmat;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sebit.dinamikmat.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The README's start command: MainActivity from the launcher intent, then what its screen shows. */
public class Launch extends AppTest {
    @Test
    public void launch() throws Exception {
        MainActivity activity = start(launchIntent());
        // Name resolution is left as the test JVM has it, so either outcome may occur.
        idleUntil(() -> shadowOf(activity.getWebView()).getLastLoadedUrl() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(dialog != null ? "dialog: " + shadowOf(dialog).getMessage()
                : "web view: " + shadowOf(activity.getWebView()).getLastLoadedUrl());
    }
}
